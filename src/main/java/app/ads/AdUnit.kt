package app.ads

import androidx.fragment.app.FragmentActivity
import app.ads.AdCoordinator.ShowResult

// One ad format within a placement. Reports its load state to the
// controller so the placement's availability stays current.
open class AdUnit(val controller: AdController) {
    /**
     * Starts at STATE_NONE and changes only through setState, which notifies the controller.
     */
    var state = STATE_NONE
        private set

    /**
     * Subclasses that hold a loaded ad also require that ad to be non-null.
     */
    open fun isReady(): Boolean = state == STATE_READY

    open fun destroy() {}
    open fun pause() {}
    open fun resume() {}
    open fun onEnabledChanged(enabled: Boolean) {}

    // Ensures controller's combined availability is recalculated
    // only on an actual change.
    fun setState(newState: Int) {
        if (newState != state) {
            state = newState
            controller.updateAvailability()
        }
    }

    // Returns true when the unit has taken over the request — either a
    // show was started, or one was already in flight. Returning false
    // hands the request back to AdController so it can try the next unit.
    open fun tryShow(activity: FragmentActivity, callback: (result: ShowResult) -> Unit): Boolean = false

    companion object {
        /**
         * Units move NONE -> LOADING -> READY, and the subclasses' loadAd starts only from NONE.
         */
        const val STATE_NONE = 1
        const val STATE_LOADING = 2
        const val STATE_READY = 3
    }
}
