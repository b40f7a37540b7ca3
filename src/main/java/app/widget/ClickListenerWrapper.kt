package app.widget

import android.view.View

/**
 * The click listener set on a view: hands each click of that view to the wrapped listener.
 */
class ClickListenerWrapper(private val listener: View.OnClickListener, private val view: View) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onClick(v ?: view)
    }
}
