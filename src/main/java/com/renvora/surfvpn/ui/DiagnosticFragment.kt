/*
 * Screen that runs a connection diagnostic against the selected location through an
 * activity-scoped DiagnosticViewModel, then offers the resulting log for sharing or e-mail.
 * onCreateView binds the views, wires the clicks and observes the location, the log text and the
 * run state; the state alone decides which views are visible. A tap on the button either builds a
 * JSON config and starts a run, or sends feedback, depending on the state. Because the view model
 * outlives the view, a finished run is put back to Idle each time the view is created.
 */
package com.renvora.surfvpn.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.billing.FeedbackHelper
import app.billing.LocationManager
import app.billing.VpnConfigLoader
import app.binding.BaseDiagnosticFragment
import app.view.StatusPanelBinding as FragmentDiagnosticBinding
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import com.renvora.surfvpn.vm.DiagnosticViewModel
import com.renvora.surfvpn.vm.DiagnosticViewModel.DiagnosticState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.json.JSONObject

@Suppress("unused")
@AndroidEntryPoint
class DiagnosticFragment : BaseDiagnosticFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the root itself.
        val view = inflater.inflate(R.layout.fragment_diagnostic, container, false)
        // Binds the layout's child views, failing on the first one that is missing
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val btnDiagnostic = ViewBindings.findChildViewById<Button>(view, R.id.btn_diagnostic)
            ?: throw missingView(R.id.btn_diagnostic)
        // The guidelines are only checked for presence; the binding has no slot for them.
        ViewBindings.findChildViewById<Guideline>(view, R.id.guidelineHorCenter)
            ?: throw missingView(R.id.guidelineHorCenter)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guidelineLeft)
            ?: throw missingView(R.id.guidelineLeft)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guidelineRight)
            ?: throw missingView(R.id.guidelineRight)
        val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack)
            ?: throw missingView(R.id.imageViewBack)
        val imageViewIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewIcon)
            ?: throw missingView(R.id.imageViewIcon)
        val layoutLocation = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layoutLocation)
            ?: throw missingView(R.id.layoutLocation)
        val progressBar = ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.progressBar)
            ?: throw missingView(R.id.progressBar)
        val textViewLocation = ViewBindings.findChildViewById<TextView>(view, R.id.textViewLocation)
            ?: throw missingView(R.id.textViewLocation)
        val textViewStatus = ViewBindings.findChildViewById<TextView>(view, R.id.textViewStatus)
            ?: throw missingView(R.id.textViewStatus)
        binding = FragmentDiagnosticBinding(
            view as ConstraintLayout, btnDiagnostic, imageViewBack, imageViewIcon,
            layoutLocation, progressBar, textViewLocation, textViewStatus
        )

        binding.layoutLocation.setOnClickListener(
            View.OnClickListener { pickLocation() }
        )
        binding.btnDiagnostic.setOnClickListener(
            View.OnClickListener { onDiagnosticButton() }
        )
        // The back arrow resets the view model instead of navigating away.
        binding.imageViewBack.setOnClickListener(
            View.OnClickListener { viewModel.reset() }
        )
        binding.imageViewIcon.setOnClickListener(
            View.OnClickListener { shareLog() }
        )

        // The name is split on "-", each part goes through StringResourceResolver, and the parts
        // are rejoined with " - ". For example, "a-b" becomes the two resolved parts around " - ".
        locationManager.selectedLocation.observe(viewLifecycleOwner) { entry ->
            binding.textViewLocation.text =
                entry.name.split("-").joinToString(" - ", transform = StringResourceResolver(this))

            // The country code is looked up as a drawable name; getIdentifier gives 0 when there is
            // none, and 0 leaves the start drawable empty.
            val flagResId = try {
                requireContext()
                    .resources
                    .getIdentifier(entry.countryCode, "drawable", requireContext().packageName)
            } catch (e: Exception) {
                0
            }
            // The flag is placed at the start, the expand arrow at the end, and nothing at top or
            // bottom.
            binding.textViewLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                flagResId, 0, R.drawable.ic_expand_less, 0
            )
        }

        viewModel.log.observe(viewLifecycleOwner) { txt ->
            binding.textViewStatus.text = txt
        }
        // Any other value, null included, leaves the views as they are.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                DiagnosticState.Idle -> {
                    binding.imageViewIcon.setImageResource(R.drawable.ic_launcher_foreground)
                    binding.layoutLocation.visibility = View.VISIBLE
                    binding.btnDiagnostic.visibility = View.VISIBLE
                    // Idle shows the location picker and the start button, and hides progress,
                    // status and the back arrow.
                    binding.btnDiagnostic.text = getString(R.string.diagnostic)

                    binding.progressBar.visibility = View.INVISIBLE
                    binding.textViewStatus.visibility = View.INVISIBLE
                    binding.imageViewBack.visibility = View.INVISIBLE
                }

                DiagnosticState.Running -> {
                    // While running, only the progress indicator and the streaming log are
                    // visible, so no second run can be started.
                    binding.imageViewIcon.setImageResource(R.drawable.ic_launcher_foreground)
                    binding.layoutLocation.visibility = View.INVISIBLE
                    binding.btnDiagnostic.visibility = View.INVISIBLE

                    binding.progressBar.visibility = View.VISIBLE
                    binding.textViewStatus.visibility = View.VISIBLE
                    binding.imageViewBack.visibility = View.INVISIBLE
                }

                // The icon and the button are left to the exit-code branch below. The status text
                // set there is replaced by the next log value if one arrives.
                DiagnosticState.End -> {
                    binding.layoutLocation.visibility = View.INVISIBLE
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.textViewStatus.visibility = View.VISIBLE
                    binding.imageViewBack.visibility = View.VISIBLE

                    // Exit code 0 shows the share icon and turns the button into feedback, which
                    // onDiagnosticButton maps to sendFeedback. shareLog accepts the same case
                    // only. Any other code shows the ok icon and hides the button.
                    if (viewModel.exitCode == 0) {
                        binding.imageViewIcon.setImageResource(R.drawable.share)
                        binding.textViewStatus.text = getString(R.string.share_diagnostic_result)

                        binding.btnDiagnostic.visibility = View.VISIBLE
                        binding.btnDiagnostic.text = getString(R.string.feedback)
                    } else {
                        binding.imageViewIcon.setImageResource(R.drawable.diagnostic_ok)
                        binding.textViewStatus.text = getString(R.string.diagnostic_ok)

                        binding.btnDiagnostic.visibility = View.INVISIBLE
                    }
                }

                else -> {}
            }
        }
        // The observers above only receive values once the view lifecycle is started, so by then
        // they see Idle with an empty log and exitCode 0, and the End screen is never shown again
        // on return.
        if (viewModel.state.value == DiagnosticState.End) {
            val model = viewModel
            model.mutableState.value = DiagnosticState.Idle
            model.exitCode = 0
            model.mutableLog.value = ""
        }
        return binding.root
    }

    var binding: FragmentDiagnosticBinding by AutoClearedValue(this)

    /**
     * Scoped to the activity, so a run keeps going and its state survives when this fragment's
     * view is recreated.
     */
    val viewModel: DiagnosticViewModel by activityViewModels()

    /**
     * Hilt fills these fields when the fragment is attached, before onCreateView uses them.
     */
    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var feedbackHelper: FeedbackHelper

    @Inject
    lateinit var vpnManager: VpnConfigLoader

    /**
     * Opens the location screen; the location picked there comes back through
     * locationManager.selectedLocation.
     */
    fun pickLocation() {
        try {
            // A failing navigate, such as a repeated tap after the destination has changed, is
            // recorded to Crashlytics instead of crashing.
            findNavController().navigate(R.id.locationFragment)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Idle: runs the diagnostic on the selected location. End: sends the log as feedback.
     */
    fun onDiagnosticButton() {
        // Taps in Running or with no state are ignored; the button is invisible while a run is in
        // progress anyway.
        when (viewModel.state.value) {
            DiagnosticState.Idle -> {
                // With no location selected yet, the tap does nothing.
                val entry = locationManager.selectedLocation.value ?: return
                // The same keys as the connection record the core reads (app.vpn.ConnectionRecord).
                val config = JSONObject().apply {
                    put("ck", vpnManager.getClientKey())
                    put("cv", vpnManager.getConfigVersion())
                    put("u", vpnManager.getUserId())
                    put("h", entry.domain)
                    // A protocol that is not yet set is sent as 0.
                    put("p", vpnManager.protocol.value ?: 0)
                }.toString()
                // The run gets the endpoint formatted by locationManager together with the
                // serialised config string.
                viewModel.start(locationManager.formatEndpoint(entry), config)
            }

            DiagnosticState.End -> sendFeedback()
            else -> {}
        }
    }

    /**
     * An e-mail whose subject is FeedbackHelper.getAppInfo and whose text is the diagnostic log.
     */
    fun sendFeedback() {
        // A mailto: URI with no address limits the chooser to e-mail apps and leaves the recipient
        // to the user. The text is the full logBuilder content at the moment of the tap.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, FeedbackHelper.getAppInfo(requireContext()))
            .putExtra(Intent.EXTRA_TEXT, viewModel.logBuilder.toString())
        try {
            // With no app able to handle the chooser, the exception is recorded to Crashlytics and
            // nothing else happens.
            startActivity(Intent.createChooser(intent, getString(R.string.feedback)))
        } catch (e: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Shares the log of a finished run (the share icon); does nothing otherwise.
     */
    fun shareLog() {
        // This matches the End state with exit code 0, the only state in which the share icon is
        // set.
        if (viewModel.state.value != DiagnosticState.End || viewModel.exitCode != 0) return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, FeedbackHelper.getAppInfo(requireContext()))
            .putExtra(Intent.EXTRA_TEXT, viewModel.logBuilder.toString())
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_diagnostic_result)))
        } catch (e: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

}
