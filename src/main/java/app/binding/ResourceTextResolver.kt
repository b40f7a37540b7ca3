/*
 * Resolves a trimmed name to a string resource's text. When no string resource matches or the
 * lookup throws, it returns the trimmed name itself, so " label " yields either that resource's
 * text or "label".
 */
package app.binding

import android.content.Context
import com.renvora.surfvpn.ui.MainFragment

class ResourceTextResolver(private val mainFragment: MainFragment) : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        val context: Context = mainFragment.requireContext()
        val name = it.trim()
        return try {
            val resId = context.resources.getIdentifier(name, "string", context.packageName)
            if (resId != 0) context.getText(resId) else name
        } catch (e: Exception) {
            name
        }
    }
}
