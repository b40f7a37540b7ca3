/*
 * Writes the selected app count into the filter screen's label, passing the count, even null,
 * straight into the format string.
 */
package app.binding

import com.renvora.surfvpn.R
import com.renvora.surfvpn.ui.FilterFragment

class SelectedAppCountHandler(private val fragment: FilterFragment) :
    (Int?) -> Unit {
    override fun invoke(count: Int?) {
        fragment.binding.textView.text = fragment.getString(R.string.sel_app_count, count)
    }
}
