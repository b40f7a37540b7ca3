/*
 * Inflates the loading screen's binding and, once the view exists, sends the view model's event
 * stream to a LoadingEventHandler and its state stream to a LoadingStateRenderer, both given this
 * fragment. Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
 * and are added again for each new view.
 */
package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ads.AdCoordinator
import app.binding.BaseLoadingFragment
import app.binding.LoadingStateRenderer
import app.view.ButtonPanelBinding as FragmentLoadingBinding
import com.renvora.surfvpn.utils.AutoClearedValue
import com.renvora.surfvpn.vm.LoadingViewModel
import javax.inject.Inject

class LoadingFragment : BaseLoadingFragment() {

    var binding: FragmentLoadingBinding by AutoClearedValue(this)

    @Inject
    lateinit var adCoordinator: AdCoordinator

    val viewModel: LoadingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewModel.event.observe(viewLifecycleOwner, LoadingEventHandler(this))
        viewModel.state.observe(viewLifecycleOwner, LoadingStateRenderer(this))

    }
}
