/*
 * Checks the protocol card matching the selected index: 0 for automatic, and 1 and 2 for the other
 * two. Null or any other index leaves the cards unchanged.
 */
package app.binding

import com.renvora.surfvpn.ui.ProtocolFragment

class ProtocolSelectionHandler(private val fragment: ProtocolFragment) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // Checks the card of the selected protocol index
        when (value) {
            0 -> {
                fragment.binding.protocolAuto
            }

            1 -> {
                fragment.binding.protocolA
            }

            2 -> {
                fragment.binding.protocolB
            }

            else -> null
        }?.isChecked = true
    }
}
