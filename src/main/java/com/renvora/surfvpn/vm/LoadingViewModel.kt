package com.renvora.surfvpn.vm

import app.ads.AdCoordinator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.PrefsManager
import app.billing.UpdateChecker
import app.billing.VpnConfigLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LoadingViewModel(
    private val preferences: PrefsManager,
    val versionChecker: UpdateChecker,
    internal val initializer: VpnConfigLoader,
    private val adCoordinator: AdCoordinator
) : ViewModel() {
    sealed class LoadingState {
        object TosRequired : LoadingState()

        object TosAccepted : LoadingState()

        object Proceed : LoadingState()

        data class Stop(
            val success: Boolean,
            // Set when the user chose to update: the store page opens before the activity ends.
            val openStore: Boolean = false
        ) : LoadingState()
    }

    /**
     * Each event carries a callback through which the UI reports whether to proceed.
     */
    sealed class LoadingEvent {
        data class VersionCheck(
            val versionStatus: UpdateChecker.UpdateStatus,
            val listener: (proceed: Boolean) -> Unit
        ) : LoadingEvent()

        data class InitFailed(
            val listener: (proceed: Boolean) -> Unit
        ) : LoadingEvent()
    }

    val stateRef = MutableLiveData<LoadingState?>(null)
    val state = stateRef

    val liveEvent = MutableLiveData<LoadingEvent?>(null)
    val event = liveEvent

    override fun onCleared() {}

    /**
     * Any failure reading the flag is treated as not accepted, so the state is always TosAccepted
     * or TosRequired after construction.
     */
    init {
        if (state.value == null) {
            var tosAccepted = false
            try {
                tosAccepted = preferences.prefs.getBoolean("KEY_IS_TOS_ACCEPTED", false)
            } catch (e: Exception) {}
            stateRef.value =
                if (tosAccepted) LoadingState.TosAccepted else LoadingState.TosRequired
        }
    }

    /** Stores the accepted terms, so a later start skips the terms step, and goes on. */
    fun acceptTos() {
        try {
            preferences.prefs.edit().putBoolean("KEY_IS_TOS_ACCEPTED", true).apply()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        stateRef.value = LoadingState.TosAccepted
    }
}

/**
 * Loads the VPN config on the main thread (the loader observes LiveData). Success stops with
 * success; a failure posts InitFailed, whose one button ends the activity.
 */
fun LoadingViewModel.loadConfig() {
    try {
        initializer.loadConfig()
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
        liveEvent.value = LoadingViewModel.LoadingEvent.InitFailed {
            stateRef.value = LoadingViewModel.LoadingState.Stop(false)
        }
        return
    }
    stateRef.value = LoadingViewModel.LoadingState.Stop(true)
}

/** Optional update: "go to update" opens the store and ends the activity, "later" goes on. */
class DownloadListener(private val viewModel: LoadingViewModel) : (Boolean) -> Unit {
    override fun invoke(proceed: Boolean) {
        viewModel.stateRef.value =
            if (proceed) LoadingViewModel.LoadingState.Stop(false, openStore = true)
            else LoadingViewModel.LoadingState.Proceed
    }
}

/** Forced update: its one button opens the store and ends the activity. */
class UpgradeListener(private val viewModel: LoadingViewModel) : (Boolean) -> Unit {
    override fun invoke(proceed: Boolean) {
        viewModel.stateRef.value = LoadingViewModel.LoadingState.Stop(false, openStore = true)
    }
}
