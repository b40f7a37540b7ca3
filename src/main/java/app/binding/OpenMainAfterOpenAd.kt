/*
 * Moves from the loading screen to the main screen once the open-app ad step has answered.
 */
package app.binding

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ads.AdCoordinator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.LoadingFragment

internal fun LoadingFragment.openMainAfterOpenAd() {

    // The open-app ad goes first; whatever it answers (NotReady when there is no fill), the app
    // moves on.
    adCoordinator.show(requireActivity(), AdCoordinator.AdPlacement.OpenOrSwitch) {
        // Navigation waits until the fragment is resumed, so a callback that arrives while the
        // fragment is paused runs when it comes back.
        lifecycleScope.launchWhenResumed {
            val navController = findNavController()
            Bundle().let {
                try {
                    navController.navigate(
                        R.id.action_loadingFragment_to_mainFragment,
                        it,
                        null
                    )
                } catch (e: Exception) {
                    // A failed navigation is recorded, and the app stays on the loading screen.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }
}
