/*
 * Adds a search action to FilterFragment's menu and keeps its text in step with the view model's
 * query. A query that survived recreation is restored into the expanded view without being
 * submitted. Each edit is pushed to the view model, and a submit collapses the view.
 */
package app.binding

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.FilterFragment

class FilterMenuProvider(private val filterFragment: FilterFragment) : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView

        searchView.setMaxWidth(99999)
        val query = filterFragment.viewModel.query.value
        if (!query.isNullOrBlank()) {
            searchItem.expandActionView()
            searchView.setQuery(query, false)
            // Dropping focus keeps the keyboard from popping up on a restored query.
            searchView.clearFocus()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                val currentQuery = filterFragment.viewModel.query.value
                // Writing only on change avoids re-emitting the same query back to observers.
                if (query != currentQuery) {
                    filterFragment.viewModel.query.value = query
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                if (!searchView.isIconified) {
                    searchView.setIconified(true)
                }
                searchItem.collapseActionView()
                // Returning false lets SearchView run its default submit handling after the
                // collapse.
                return false
            }
        })
    }

    override fun onPrepareMenu(menu: Menu) {}

    override fun onMenuClosed(menu: Menu) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the search item is reported as handled; every other item is left to other handlers.
        return menuItem.itemId == R.id.action_search
    }
}
