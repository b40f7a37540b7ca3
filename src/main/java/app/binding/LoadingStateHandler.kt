package app.binding

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.billing.UpdateChecker
import app.flow.ThrottledClickListener
import app.ui.actions.CancelAction
import app.ui.actions.RetryAction
import com.renvora.surfvpn.ui.LoadingFragment
import com.renvora.surfvpn.vm.DownloadListener
import com.renvora.surfvpn.vm.LoadingViewModel
import com.renvora.surfvpn.vm.UpgradeListener
import com.renvora.surfvpn.vm.runUpdateFlow
import kotlinx.coroutines.launch

/**
 * Renders each loading state, then advances the flow based on the value stateRef holds afterwards.
 */
class LoadingStateHandler(private val fragment: LoadingFragment) :
    (LoadingViewModel.LoadingState?) -> Unit {

    override fun invoke(state: LoadingViewModel.LoadingState?) {
        // A null state renders nothing and skips the follow-up step too.
        if (state == null) return

        when (state) {
            is LoadingViewModel.LoadingState.TosRequired -> {
                fragment.binding4.cancelButton.visibility = View.VISIBLE
                fragment.binding4.retryButton.visibility = View.VISIBLE
                fragment.binding4.dismissButton.visibility = View.VISIBLE
                // The terms prompt shows its three buttons and hides the spinner; each click
                // listener is wrapped in ThrottledClickListener.
                fragment.binding4.progressView.visibility = View.INVISIBLE

                UnderlineButtonHandler.invoke(fragment.binding4.retryButton)
                fragment.binding4.retryButton.setOnClickListener(
                    ThrottledClickListener(RetryAction(fragment), fragment.binding4.retryButton)
                )
                UnderlineButtonHandler.invoke(fragment.binding4.dismissButton)
                fragment.binding4.dismissButton.setOnClickListener(
                    ThrottledClickListener(DismissAction(fragment), fragment.binding4.dismissButton)
                )
                fragment.binding4.cancelButton.setOnClickListener(
                    ThrottledClickListener(CancelAction(fragment), fragment.binding4.cancelButton)
                )
            }

            is LoadingViewModel.LoadingState.TosAccepted -> {
                fragment.binding4.cancelButton.visibility = View.INVISIBLE
                fragment.binding4.retryButton.visibility = View.INVISIBLE
                fragment.binding4.dismissButton.visibility = View.INVISIBLE
                fragment.binding4.progressView.visibility = View.INVISIBLE
            }

            is LoadingViewModel.LoadingState.Proceed -> {
                fragment.binding4.cancelButton.visibility = View.INVISIBLE
                fragment.binding4.retryButton.visibility = View.INVISIBLE
                fragment.binding4.dismissButton.visibility = View.INVISIBLE
                fragment.binding4.progressView.visibility = View.VISIBLE
            }

            is LoadingViewModel.LoadingState.Stop -> {
                // Success defers opening the main screen until resumed; failure closes the whole
                // activity instead.
                if (state.success) {
                    fragment.binding4.progressView.visibility = View.INVISIBLE
                    fragment.lifecycleScope.launchWhenResumed {
                        fragment.observeLocationEntries()
                    }
                } else {
                    fragment.activity?.finish()
                }
            }

            else -> {}
        }

        // Reads stateRef, not the rendered state, so the step follows whatever value it holds now.
        fragment.viewModel.stateRef.apply {
            when (this.value) {
                is LoadingViewModel.LoadingState.TosAccepted -> {
                    // The update status must already be known here, or the !! throws.
                    when (fragment.viewModel.versionChecker.statusLiveData.value!!) {
                        // A failed version check does not block startup; assigning Proceed moves
                        // straight on.
                        UpdateChecker.UpdateStatus.CheckFailed -> value =
                            LoadingViewModel.LoadingState.Proceed

                        // Both update outcomes post a VersionCheck event with their own listener,
                        // while the state stays TosAccepted.
                        UpdateChecker.UpdateStatus.FoundNewVersion -> {
                            fragment.viewModel.liveEvent.value =
                                LoadingViewModel.LoadingEvent.VersionCheck(
                                    UpdateChecker.UpdateStatus.FoundNewVersion,
                                    DownloadListener(fragment.viewModel)
                                )
                        }

                        UpdateChecker.UpdateStatus.ShouldUpgradeNow -> {
                            fragment.viewModel.liveEvent.value =
                                LoadingViewModel.LoadingEvent.VersionCheck(
                                    UpdateChecker.UpdateStatus.ShouldUpgradeNow,
                                    UpgradeListener(fragment.viewModel)
                                )
                        }
                    }
                }

                is LoadingViewModel.LoadingState.Proceed -> {
                    // The update flow runs in the view model's scope, so it is not tied to the
                    // fragment's view lifecycle.
                    fragment.viewModel.viewModelScope.launch {
                        fragment.viewModel.runUpdateFlow()
                    }
                }

                else -> {}
            }
        }
    }
}
