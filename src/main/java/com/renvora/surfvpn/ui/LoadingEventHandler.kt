/*
 * Turns loading events into dialogs in the loading fragment: a version check may offer or require
 * an update, and a failed init reports an error. Each event acts only if the view model's state
 * matches at that moment. An event arriving in any other state shows nothing and is not kept for
 * later.
 */
package com.renvora.surfvpn.ui

import app.billing.UpdateChecker
import com.renvora.surfvpn.R
import com.renvora.surfvpn.vm.LoadingViewModel

class LoadingEventHandler(private val fragment: LoadingFragment) :
    (LoadingViewModel.LoadingEvent?) -> Unit {

    override fun invoke(loadingEvent: LoadingViewModel.LoadingEvent?) {
        if (loadingEvent == null) return

        when (loadingEvent) {
            is LoadingViewModel.LoadingEvent.VersionCheck -> {
                // Version prompts appear only in the TosAccepted state; in any other state the
                // event is dropped.
                if (fragment.viewModel.state.value is LoadingViewModel.LoadingState.TosAccepted) {
                    when (loadingEvent.versionStatus) {
                        // Two buttons: the listener gets true for the update button and false for
                        // the later button. The dialog is not cancellable, so one of them must be
                        // chosen.
                        UpdateChecker.UpdateStatus.FoundNewVersion -> ConfirmDialog.ConfirmDialogLauncher.show(
                            fragment.childFragmentManager,
                            fragment.getString(R.string.new_version_available),
                            fragment.getString(R.string.new_version_desc),
                            false,
                            fragment.getString(R.string.go_to_update),
                            fragment.getString(R.string.remind_me_later),
                            loadingEvent.listener
                        )
                        // No negative button and not cancellable, so the listener can only receive
                        // true.
                        UpdateChecker.UpdateStatus.ShouldUpgradeNow -> ConfirmDialog.ConfirmDialogLauncher.show(
                            fragment.childFragmentManager,
                            fragment.getString(R.string.new_version_available),
                            fragment.getString(R.string.force_update),
                            false,
                            fragment.getString(R.string.ok),
                            null,
                            loadingEvent.listener
                        )
                        else -> Unit
                    }
                }
            }
            is LoadingViewModel.LoadingEvent.InitFailed -> {
                // The error dialog appears only in the Proceed state.
                if (fragment.viewModel.state.value is LoadingViewModel.LoadingState.Proceed) {
                    ConfirmDialog.ConfirmDialogLauncher.show(
                        fragment.childFragmentManager,
                        fragment.getString(R.string.error),
                        fragment.getString(R.string.failed_to_load_cfg),
                        false,
                        fragment.getString(R.string.ok),
                        null,
                        loadingEvent.listener
                    )
                }
            }
            else -> Unit
        }
    }
}
