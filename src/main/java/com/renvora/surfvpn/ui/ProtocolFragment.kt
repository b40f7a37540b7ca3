/*
 * Lets the user pick the VPN protocol from three cards: Auto, A and B. onCreateView checks the
 * layout and binds the three cards. onViewCreated gives them the SURFACE_1 background and attaches
 * ProtocolSelectionHandler to VpnConfigLoader.protocol for the view's lifetime. Every card tap is
 * routed to selectProtocol, which records a changed choice and leaves the screen.
 */
package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.billing.PrefsManager
import app.billing.VpnConfigLoader
import com.google.android.material.card.MaterialCardView
import com.google.android.material.elevation.SurfaceColors
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import app.view.FragmentProtocolBinding
import uisupport.BaseProtocolFragment
import app.binding.ProtocolSelectionHandler
import javax.inject.Inject

class ProtocolFragment : BaseProtocolFragment() {

    /**
     * Set in onCreateView and read by onViewCreated and selectProtocol.
     */
    var binding: FragmentProtocolBinding by AutoClearedValue<FragmentProtocolBinding>(this)

    @Inject
    lateinit var vpnManager: VpnConfigLoader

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
        // The title and label lookups only check the layout; the binding keeps just the root and
        // the three cards.
        ViewBindings.findChildViewById<TextView>(view, R.id.textView5) ?: missing(R.id.textView5)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_a) ?: missing(R.id.title_a)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_auto) ?: missing(R.id.title_auto)
        ViewBindings.findChildViewById<TextView>(view, R.id.title_b) ?: missing(R.id.title_b)

        // The root must be a ConstraintLayout, or the cast throws.
        binding = FragmentProtocolBinding(
            view as ConstraintLayout,
            protocolA,
            protocolAuto,
            protocolB
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // 卡片背景色
        binding.protocolAuto.setCardBackgroundColor(
            SurfaceColors.SURFACE_1.getColor(requireContext())
        )
        binding.protocolA.setCardBackgroundColor(
            SurfaceColors.SURFACE_1.getColor(requireContext())
        )
        binding.protocolB.setCardBackgroundColor(
            SurfaceColors.SURFACE_1.getColor(requireContext())
        )

        // Bound to viewLifecycleOwner, so the handler gets updates only while the view exists.
        vpnManager.protocol.observe(
            viewLifecycleOwner,
            Observer(ProtocolSelectionHandler(this))
        )

        // 点击事件处理
        val clickHandler = View.OnClickListener { card -> selectProtocol(card) }

        // One shared listener serves all three cards, and selectProtocol tells them apart.
        binding.protocolAuto.setOnClickListener(clickHandler)
        binding.protocolA.setOnClickListener(clickHandler)
        binding.protocolB.setOnClickListener(clickHandler)
    }

    /**
     * Auto is 0, A is 1 and B is 2. A new choice is kept in VpnConfigLoader.protocol and stored
     * under SELECTED_PROTOCOL; any tap then goes back.
     */
    fun selectProtocol(card: View) {
        // The when compares by equals, which for views is identity. Anything other than A or B,
        // including protocolAuto, maps to 0.
        val id = when (card) {
            binding.protocolA -> 1
            binding.protocolB -> 2
            else -> 0
        }
        // A write happens only on a change. For example, tapping B while the value is already 2
        // stores nothing. A null value counts as a change.
        if (vpnManager.protocol.value != id) {
            vpnManager.protocol.value = id
            PrefsManager(requireContext().applicationContext).putInt("SELECTED_PROTOCOL", id)
        }
        // Runs for every tap, whether or not the choice changed.
        findNavController().popBackStack()
    }

}
