package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import databinding.FragmentProtocolBinding
import uisupport.BaseOptionFragment
import uisupport.ProtocolCardClickHandler
import app.binding.ProtocolSelectionHandler
import uisupport.TagObserverProtocol
import viewmodel.ProtocolViewModel
import viewutils.ClickListenerWrapper
import viewutils.ThemeColors

class ProtocolFragment : BaseOptionFragment() {

    private var binding: FragmentProtocolBinding by AutoClearedValue<FragmentProtocolBinding>(this)

    private lateinit var viewModel: ProtocolViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_protocol, container, false)

        // 绑定视图；缺少必需的视图时抛出异常
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val protocolA =
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.protocol_a) ?: missing(R.id.protocol_a)
        val protocolAuto =
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.protocol_auto) ?: missing(R.id.protocol_auto)
        val protocolB =
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.protocol_b) ?: missing(R.id.protocol_b)
        ViewBindings.findChildViewById<TextView>(view, R.id.textView5) ?: missing(R.id.textView5)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_a) ?: missing(R.id.title_a)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_auto) ?: missing(R.id.title_auto)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_b) ?: missing(R.id.title_b)

        binding = FragmentProtocolBinding(
            view as ConstraintLayout,
            protocolA,
            protocolAuto,
            protocolB
        )
        return binding.root
    }

    override fun P(view: View) {

        // 卡片背景色
        binding.protocolAuto.setCardBackgroundColor(
            ThemeColors.resolveColor(requireContext(), 1)
        )
        binding.protocolA.setCardBackgroundColor(
            ThemeColors.resolveColor(requireContext(), 1)
        )
        binding.protocolB.setCardBackgroundColor(
            ThemeColors.resolveColor(requireContext(), 1)
        )

        viewModel.protocolLiveData.observe(
            viewLifecycleOwner,
            TagObserverProtocol(
                2,
                ProtocolSelectionHandler(this)
            )
        )

        // 点击事件处理
        val clickHandler = ProtocolCardClickHandler(2, this)

        binding.protocolAuto.setOnClickListener(ClickListenerWrapper(clickHandler, binding.protocolAuto))
        binding.protocolA.setOnClickListener(ClickListenerWrapper(clickHandler, binding.protocolA))
        binding.protocolB.setOnClickListener(ClickListenerWrapper(clickHandler, binding.protocolB))
    }

}
