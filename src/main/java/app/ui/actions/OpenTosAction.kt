/*
 * Navigates from the loading screen to the web screen, passing the terms of service address from
 * resources under the "url" key that WebArgs.fromBundle requires.
 */
package app.ui.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.binding.Action
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.LoadingFragment

/** The terms step's first underlined button: opens the terms of service in WebFragment. */
class OpenTosAction(private val fragment: LoadingFragment) : Action {
    override fun execute() {
        try {
            fragment.findNavController().navigate(
                R.id.webFragment,
                bundleOf("url" to fragment.getString(R.string.url_tos))
            )
        } catch (e: Exception) {
            // Any navigation failure is recorded to Crashlytics, and the click then does nothing.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
