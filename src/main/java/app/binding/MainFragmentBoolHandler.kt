package app.binding

import com.renvora.surfvpn.ui.MainFragment

class MainFragmentBoolHandler(private val fragment: MainFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Only true triggers a disconnect; false is ignored.
        if (value) {
            fragment.disconnect()
        }
    }
}
