package app.ads

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.ads.AdCoordinator.ShowResult

// Holds the ad units of one placement. Exposes two observable states:
// enabledState (whether the placement is switched on) and availableState
// (whether any unit is ready). While disabled, availableState is false.
class AdController() {
    private val enabledFlag = MutableLiveData(false)
    val enabledState: MutableLiveData<Boolean> = this.enabledFlag
    private var units: List<AdUnit>? = null
    private val availableFlag = MutableLiveData(false)
    val availableState: MutableLiveData<Boolean> = this.availableFlag

    // True only if the units have been set to a non-empty list.
    fun hasUnits(): Boolean { return !((this.units ?: return false)).isEmpty() }

    fun destroyAll() {
        for (unit in this.units ?: return) {
            unit.destroy()
        }
    }

    fun pauseAll() {
        for (unit in this.units ?: return) {
            unit.pause()
        }
    }

    fun resumeAll() {
        for (unit in this.units ?: return) {
            unit.resume()
        }
    }

    fun setUnits(newUnits: List<AdUnit>?) {
        units = newUnits
    }

    // Enabling lets the units load and waits for them to report READY
    // through updateAvailability; disabling forces availableState to
    // false. A call with the already-current value is a no-op.
    fun setEnabled(enabled: Boolean) {
        if (enabledFlag.value == enabled) {
            return
        }
        enabledFlag.setValue(enabled)
        // Units are told before availability is recomputed, so units that start loading on enable
        // are already LOADING when checked.
        for (unit in (units ?: emptyList())) {
            unit.onEnabledChanged(enabled)
        }
        if (enabledFlag.value == true) {
            updateAvailability()
        } else {
            setAvailable(false)
        }
    }

    // Recalculates availability from the units themselves. Called by
    // AdUnit.setState after it changes its own state.
    fun updateAvailability() {
        // While disabled, availableState stays false whatever the units report, as
        // setEnabled(false) left it.
        if (enabledFlag.value == false) {
            return
        }
        for (unit in (units ?: emptyList())) {
            if (unit.isReady()) {
                // One ready unit is enough, whatever its position in the list.
                return setAvailable(true)
            }
        }
        setAvailable(false)
    }

    private fun setAvailable(available: Boolean) {
        if (availableFlag.value == available) {
            return
        }
        availableFlag.setValue(available)
    }

    fun show(activity: FragmentActivity, callback: (result: ShowResult) -> Unit) {
        // Checked first, so a disabled placement answers NotReady without touching its units.
        if (availableFlag.value == false) {
            return callback(ShowResult.NotReady)
        }
        // Units are tried in list order with the same callback. Only the unit that takes the
        // request invokes it.
        for (unit in (units ?: return callback(ShowResult.NotReady))) {
            if (unit.tryShow(activity, callback)) {
                return
            }
        }
        // Reached when every unit declined, for example when none was still ready.
        callback(ShowResult.NotReady)
    }

    // Banners are attached in place instead of going through show's
    // fallback chain, so they have their own entry point. A placement
    // that never uses banners simply has no BannerUnit to cast.
    fun showBanner(activity: Activity, container: FrameLayout) {
        ((this.units ?: return).first() as? BannerUnit)?.attachBanner(activity, container)
    }
}
