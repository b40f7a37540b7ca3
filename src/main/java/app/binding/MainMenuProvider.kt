/*
 * Adds the main menu and opens the premium screen when its premium item is chosen. It uses the
 * same global action and animations as the purchase path on the locations screen. Any other item
 * returns false so other providers can handle it.
 */
package app.binding

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.MainFragment

class MainMenuProvider(private val mainFragment: MainFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.main, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_premium) {
            val navController = mainFragment.findNavController()
            // ActionOnlyNavDirections carries just the action id, so no arguments reach the
            // premium screen.
            val directions = ActionOnlyNavDirections(R.id.action_global_premiumFragment)
            try {
                navController.navigate(directions, navOptions {
                    anim {
                        enter = R.animator.fragment_open_enter
                        exit = R.anim.nav_default_exit_anim
                        popEnter = R.anim.nav_default_pop_enter_anim
                        popExit = R.animator.fragment_close_exit
                    }
                })
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // The item counts as handled even when navigation failed and was only recorded.
            return true
        }
        return false
    }


}
