package app.flow

import android.os.SystemClock
import android.view.View
import app.binding.Action

/**
 * Runs the action for a click on view, at most once per interval, and only while the view is
 * enabled and visible (a click queued after the view was hidden does nothing).
 */
class ThrottledClickListener(
    private val action: Action,
    private val view: View,
    private val intervalMs: Long = 800L,
) : View.OnClickListener {

    private var lastClickAt: Long? = null

    override fun onClick(v: View?) {
        if (!view.isEnabled || view.visibility != View.VISIBLE) return
        val now = SystemClock.elapsedRealtime()
        val last = lastClickAt
        if (last != null && now - last < intervalMs) return
        lastClickAt = now
        action.execute()
    }
}
