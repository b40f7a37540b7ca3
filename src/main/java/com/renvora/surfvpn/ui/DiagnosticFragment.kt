package com.renvora.surfvpn.ui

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
import app.actions.FragmentToggleAction
import app.billing.FeedbackHelper
import app.billing.LocationManager
import app.billing.VpnConfigLoader
import app.binding.BaseDiagnosticFragment
import app.binding.FragmentAction
import app.binding.FragmentAltAction
import app.coroutine.FragmentDiagnosticBinding
import app.util.ViewClickListener
import app.views.ViewFinder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import com.renvora.surfvpn.vm.DiagnosticViewModel
import com.renvora.surfvpn.vm.DiagnosticViewModel.DiagnosticState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@Suppress("unused")
@AndroidEntryPoint
class DiagnosticFragment : BaseDiagnosticFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_diagnostic, container, false)
        // Binds the layout's child views, failing on the first one that is missing
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val btnDiagnostic = ViewFinder.findView(view, R.id.btn_diagnostic) as Button?
            ?: throw missingView(R.id.btn_diagnostic)
        // Guidelines are only checked for presence; the binding does not keep them.
        ViewFinder.findView(view, R.id.guidelineHorCenter) as Guideline?
            ?: throw missingView(R.id.guidelineHorCenter)
        ViewFinder.findView(view, R.id.guidelineLeft) as Guideline?
            ?: throw missingView(R.id.guidelineLeft)
        ViewFinder.findView(view, R.id.guidelineRight) as Guideline?
            ?: throw missingView(R.id.guidelineRight)
        val imageViewBack = ViewFinder.findView(view, R.id.imageViewBack) as ImageView?
            ?: throw missingView(R.id.imageViewBack)
        val imageViewIcon = ViewFinder.findView(view, R.id.imageViewIcon) as ImageView?
            ?: throw missingView(R.id.imageViewIcon)
        val layoutLocation = ViewFinder.findView(view, R.id.layoutLocation) as FrameLayout?
            ?: throw missingView(R.id.layoutLocation)
        val progressBar = ViewFinder.findView(view, R.id.progressBar) as CircularProgressIndicator?
            ?: throw missingView(R.id.progressBar)
        val textViewLocation = ViewFinder.findView(view, R.id.textViewLocation) as TextView?
            ?: throw missingView(R.id.textViewLocation)
        val textViewStatus = ViewFinder.findView(view, R.id.textViewStatus) as TextView?
            ?: throw missingView(R.id.textViewStatus)
        binding = FragmentDiagnosticBinding(
            view as ConstraintLayout, btnDiagnostic, imageViewBack, imageViewIcon,
            layoutLocation, progressBar, textViewLocation, textViewStatus
        )

        binding.layoutLocation.setOnClickListener(
            ViewClickListener(FragmentAction(0, this), binding.layoutLocation)
        )
        binding.btnDiagnostic.setOnClickListener(
            ViewClickListener(FragmentToggleAction(1, this), binding.btnDiagnostic)
        )
        binding.imageViewBack.setOnClickListener(
            ViewClickListener(FragmentAltAction(0, this), binding.imageViewBack)
        )

        diagnosticManager.entries.observe(viewLifecycleOwner) { entry ->
            binding.textViewLocation.text =
                entry.host.split("-").joinToString(" - ", transform = LocationNameFormatter(this))

            // The entry's ip is looked up as a drawable name; getIdentifier gives 0 when there is
            // none, and 0 leaves the start drawable empty.
            val rCat = try {
                requireContext()
                    .resources
                    .getIdentifier(entry.ip, "drawable", requireContext().packageName)
            } catch (e: Exception) {
                0
            }
            binding.textViewLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                rCat, 0, R.drawable.ic_expand_less, 0
            )
        }

        viewModel.log.observe(viewLifecycleOwner) { txt ->
            binding.textViewStatus.text = txt
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Idle shows the location picker and the diagnostic button and hides progress,
                // status and back.
                DiagnosticState.Idle -> {
                    binding.imageViewIcon.setImageResource(R.drawable.ic_launcher_foreground)
                    binding.layoutLocation.visibility = View.VISIBLE
                    binding.btnDiagnostic.visibility = View.VISIBLE
                    binding.btnDiagnostic.text = getString(R.string.diagnostic)

                    binding.progressBar.visibility = View.INVISIBLE
                    binding.textViewStatus.visibility = View.INVISIBLE
                    binding.imageViewBack.visibility = View.INVISIBLE
                }

                DiagnosticState.Running -> {
                    binding.imageViewIcon.setImageResource(R.drawable.ic_launcher_foreground)
                    binding.layoutLocation.visibility = View.INVISIBLE
                    binding.btnDiagnostic.visibility = View.INVISIBLE

                    binding.progressBar.visibility = View.VISIBLE
                    binding.textViewStatus.visibility = View.VISIBLE
                    binding.imageViewBack.visibility = View.INVISIBLE
                }

                // In End the icon, status text and button depend on exitCode: 0 shows share and a
                // feedback button, any other code hides the button.
                DiagnosticState.End -> {
                    binding.layoutLocation.visibility = View.INVISIBLE
                    binding.progressBar.visibility = View.INVISIBLE
                    binding.textViewStatus.visibility = View.VISIBLE
                    binding.imageViewBack.visibility = View.VISIBLE

                    if (viewModel.exitCode == 0) {
                        binding.imageViewIcon.setImageResource(R.drawable.share)
                        binding.textViewStatus.text = getString(R.string.share_diagnostic_result)

                        binding.btnDiagnostic.visibility = View.VISIBLE
                        binding.btnDiagnostic.text = getString(R.string.feedback)
                    } else {
                        binding.imageViewIcon.setImageResource(2131165357)
                        binding.textViewStatus.text = getString(R.string.diagnostic_ok)

                        binding.btnDiagnostic.visibility = View.INVISIBLE
                    }
                }

                else -> {}
            }
        }
        // The view model is scoped to the activity, so an End state outlives this view; here Idle
        // and an empty log go to its mutable holders and exitCode goes back to 0.
        if (viewModel.state.value == DiagnosticState.End) {
            val model = viewModel
            model.mutableState.j(DiagnosticState.Idle)
            model.exitCode = 0
            model.mutableLog.j("")
        }
        return binding.root
    }

    var binding: FragmentDiagnosticBinding by AutoClearedValue(this)

    /**
     * activityViewModels gives every fragment in the activity the same DiagnosticViewModel, so its
     * state survives this fragment's view.
     */
    val viewModel: DiagnosticViewModel by activityViewModels()

    @Inject
    lateinit var diagnosticManager: LocationManager

    @Inject
    lateinit var sessionState: FeedbackHelper

    @Inject
    lateinit var configLoader: VpnConfigLoader

}
