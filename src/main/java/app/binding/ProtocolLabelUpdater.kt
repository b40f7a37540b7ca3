/*
 * Sets the protocol label: values 1 and 2 each pick their own string, while null or any other
 * number shows the automatic label.
 */
package app.binding

import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class ProtocolLabelUpdater(private val mainFragment: MainFragment) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        when (it) {
            1 -> mainFragment.binding.textViewProtocol.setText(R.string.protocolA)
            2 -> mainFragment.binding.textViewProtocol.setText(R.string.protocolB)
            else -> mainFragment.binding.textViewProtocol.setText(R.string.protocolAuto)
        }
    }
}
