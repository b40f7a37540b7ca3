/*
 * Acts on navigation events from the locations view model. Finish navigates up, and ShowPurchase
 * clears the event and opens the premium screen with custom animations. Null and other values do
 * nothing, and a failed navigation is recorded to Crashlytics instead of being thrown.
 */
package app.binding

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.LocationFragment
import com.renvora.surfvpn.vm.LocationsViewModel

class LocationsResultHandler(private val fragment: LocationFragment) :
    (LocationsViewModel.NavigationEvent?) -> Unit {

    override fun invoke(it: LocationsViewModel.NavigationEvent?) {
        when (it) {
            LocationsViewModel.NavigationEvent.Finish -> {
                fragment.findNavController().navigateUp()
            }

            LocationsViewModel.NavigationEvent.ShowPurchase -> {
                // Consumed here, so the view recreated on return from Premium does not reopen it.
                fragment.viewModel.navigationEvents.value = null
                // An empty bundle is passed, so the premium screen gets no arguments from here.
                val navController = fragment.findNavController()
                val bundle = Bundle()
                try {
                    navController.navigate(
                        R.id.action_global_premiumFragment,
                        bundle,
                        navOptions {
                            anim {
                                enter = R.animator.fragment_open_enter
                                exit = R.anim.nav_default_exit_anim
                                popEnter = R.anim.nav_default_pop_enter_anim
                                popExit = R.animator.fragment_close_exit
                            }
                        }
                    )
                } catch (e: Exception) {
                    // Recording instead of rethrowing keeps the location screen open when navigate
                    // throws, for example because the action is not reachable from the current
                    // destination.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            else -> {}
        }
    }
}
