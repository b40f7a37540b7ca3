package com.renvora.surfvpn.vm

import app.ads.AdCoordinator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.PrefsManager
import app.billing.UpdateChecker
import app.billing.VpnConfigLoader

class LoadingViewModel(
    private val preferences: PrefsManager,
    private val versionChecker: UpdateChecker,
    private val initializer: VpnConfigLoader,
    private val locationsRepository: AdCoordinator
) : ViewModel() {
    sealed class LoadingState {
        object TosRequired : LoadingState()

        object TosAccepted : LoadingState()

        object Proceed : LoadingState()

        data class Stop(
            val success: Boolean
        ) : LoadingState()
    }

    /**
     * Each event carries a callback through which the UI reports whether to proceed.
     */
    sealed class LoadingEvent {
        data class VersionCheck(
            val versionStatus: UpdateChecker.UpdateStatus,
            val lis: (proceed: Boolean) -> Unit
        ) : LoadingEvent()

        data class InitFailed(
            val lis: (proceed: Boolean) -> Unit
        ) : LoadingEvent()
    }

    private val mutableState = MutableLiveData<LoadingState?>(null)
    val state = mutableState

    private val mutableEvent = MutableLiveData<LoadingEvent?>(null)
    val event = mutableEvent

    override fun onCleared() {}

    /**
     * Any failure reading the flag is treated as not accepted, so the state is always TosAccepted
     * or TosRequired after construction.
     */
    init {
        if (state.value == null) {
            var tosAccepted = false
            try {
                tosAccepted = preferences.sharedPreferences.getBoolean("KEY_IS_TOS_ACCEPTED", false)
            } catch (e: Exception) {}
            mutableState.value =
                if (tosAccepted) LoadingState.TosAccepted else LoadingState.TosRequired
        }
    }
}
