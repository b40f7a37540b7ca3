/*
 * Renders each loading state onto the loading screen and then advances the startup flow. The first
 * pass sets button and progress visibility and wires the terms, privacy and accept buttons. On
 * Stop it either opens the main screen or leaves the app. The second pass reads the view model's
 * current state rather than the argument. For TosAccepted it consults the update checker and
 * either sets Proceed or posts a VersionCheck event, and for Proceed it starts the config load.
 */
package app.binding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.billing.UpdateChecker
import app.flow.ThrottledClickListener
import app.ui.actions.AcceptTosAction
import app.ui.actions.OpenTosAction
import com.renvora.surfvpn.ui.LoadingFragment
import com.renvora.surfvpn.vm.DownloadListener
import com.renvora.surfvpn.vm.LoadingViewModel
import com.renvora.surfvpn.vm.UpgradeListener
import com.renvora.surfvpn.vm.loadConfig
import kotlinx.coroutines.launch

class LoadingStateRenderer(private val fragment: LoadingFragment) :
    (LoadingViewModel.LoadingState?) -> Unit {

    override fun invoke(state: LoadingViewModel.LoadingState?) {
        // A null state changes nothing, neither the views nor the startup flow.
        if (state == null) return

        when (state) {
            is LoadingViewModel.LoadingState.TosRequired -> {
                fragment.binding.button.visibility = View.VISIBLE
                fragment.binding.button2.visibility = View.VISIBLE
                fragment.binding.button3.visibility = View.VISIBLE
                fragment.binding.progressIndicator.visibility = View.INVISIBLE

                // Underlining is applied before the listeners are set. Each button's action is
                // wrapped in ThrottledClickListener together with the button itself.
                UnderlineButtonHandler.invoke(fragment.binding.button2)
                fragment.binding.button2.setOnClickListener(
                    ThrottledClickListener(OpenTosAction(fragment), fragment.binding.button2)
                )
                UnderlineButtonHandler.invoke(fragment.binding.button3)
                fragment.binding.button3.setOnClickListener(
                    ThrottledClickListener(OpenPrivacyPolicyAction(fragment), fragment.binding.button3)
                )
                fragment.binding.button.setOnClickListener(
                    ThrottledClickListener(AcceptTosAction(fragment), fragment.binding.button)
                )
            }

            is LoadingViewModel.LoadingState.TosAccepted -> {
                // TosAccepted hides everything, including the progress indicator. The second pass
                // below decides what follows.
                fragment.binding.button.visibility = View.INVISIBLE
                fragment.binding.button2.visibility = View.INVISIBLE
                fragment.binding.button3.visibility = View.INVISIBLE
                fragment.binding.progressIndicator.visibility = View.INVISIBLE
            }

            is LoadingViewModel.LoadingState.Proceed -> {
                fragment.binding.button.visibility = View.INVISIBLE
                fragment.binding.button2.visibility = View.INVISIBLE
                fragment.binding.button3.visibility = View.INVISIBLE
                fragment.binding.progressIndicator.visibility = View.VISIBLE
            }

            is LoadingViewModel.LoadingState.Stop -> {
                // On success the main screen opens only once the fragment is resumed, and only
                // after the open-app ad step in openMainAfterOpenAd.
                if (state.success) {
                    fragment.binding.progressIndicator.visibility = View.INVISIBLE
                    fragment.lifecycleScope.launchWhenResumed {
                        fragment.openMainAfterOpenAd()
                    }
                } else {
                    // The store page is opened before finishing, so the activity is still there to
                    // start it. A null activity skips both.
                    if (state.openStore) openStore()
                    fragment.activity?.finish()
                }
            }

            else -> {}
        }

        // stateRef.value is read again here, so this step reacts to whatever state the view model
        // now holds, not only to the argument rendered above.
        fragment.viewModel.stateRef.apply {
            when (this.value) {
                is LoadingViewModel.LoadingState.TosAccepted -> {
                    // The update status is worked out on its first read.
                    when (fragment.viewModel.versionChecker.status.value) {
                        // No newer version does not block startup; assigning Proceed moves
                        // straight on.
                        UpdateChecker.UpdateStatus.NoNewVersion -> value =
                            LoadingViewModel.LoadingState.Proceed

                        // Both update cases post the same event type and differ only in the
                        // listener passed with it: DownloadListener here and UpgradeListener
                        // below.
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
                    // The config load runs in the view model's scope, so it is not tied to the
                    // fragment's view lifecycle.
                    fragment.viewModel.viewModelScope.launch {
                        fragment.viewModel.loadConfig()
                    }
                }

                else -> {}
            }
        }
    }

    /** Opens this app's store page, on the web when no store app takes the market link. */
    private fun openStore() {
        // Without an attached activity there is nothing to start the intent from, so the store is
        // not opened.
        val activity = fragment.activity ?: return
        val pkg = activity.packageName
        try {
            // The market scheme targets an installed store app. ActivityNotFoundException means no
            // app handles it, and the https link below is tried instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
            )
        }
    }
}
