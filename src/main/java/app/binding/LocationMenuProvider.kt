/*
 * Adds the location screen's menu and handles its refresh item by asking the view model to ping
 * the servers again.
 */
package app.binding

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.LocationFragment

class LocationMenuProvider(private val fragment: LocationFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // The inflated menu must contain action_refresh_latency for the refresh branch below to
        // ever match.
        menuInflater.inflate(R.menu.menu_location, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Refresh calls pingServers(false); other items return false so other menu providers can
        // handle them.
        if (menuItem.itemId == R.id.action_refresh_latency) {
            fragment.viewModel.pingServers(false)
            return true
        }
        return false
    }

}
