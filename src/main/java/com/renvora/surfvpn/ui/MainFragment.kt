/*
 * Drives the main VPN screen: it shows the chosen protocol, split-tunnelling mode and location,
 * along with the connection state and remaining time, and it passes connect, cancel and disconnect
 * actions on to the VPN service. onCreate fills a connection record with the app's identity and
 * install details, taken from the package manager and the injected config loader. onCreateView
 * builds the view binding by hand and writes the session name, icon and activity class into static
 * fields of VpnTunnelService. onViewCreated then attaches click listeners and LiveData observers
 * to that binding, so the binding must exist before it runs. The observers and the menu provider
 * are tied to the view's lifecycle, so they are removed when the view is destroyed.
 */
package com.renvora.surfvpn.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBindings
import app.ads.AdCoordinator
import app.billing.AppProxyManager
import app.billing.LocationManager
import app.billing.RemoteConfigManager
import app.billing.SubscriptionManager
import app.billing.ThemeSettings
import app.billing.VpnConfigLoader
import app.binding.BaseMainFragment
import app.binding.ConnectClickListener
import app.binding.ConnectionStateRenderer
import app.binding.LocationFlagUpdater
import app.binding.MainClickListener
import app.binding.MainMenuProvider
import app.binding.ProtocolLabelUpdater
import app.binding.ProtocolNavClickListener
import app.binding.ProxyNavClickListener
import app.binding.RemainingTimeHandler
import app.binding.ResourceTextResolver
import app.binding.SplitTunnelingLabelUpdater
import app.navigation.LocationNavClickListener
import app.result.ActivityResultHandler
import app.vpn.ConnectionRecord
import app.vpn.VpnTunnelService
import app.widget.ClickListenerWrapper
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.renvora.surfvpn.R
import com.renvora.surfvpn.SurfVpnService
import app.view.FragmentMainBinding
import com.renvora.surfvpn.utils.AutoClearedValue
import javax.inject.Inject

class MainFragment : BaseMainFragment() {
    /**
     * The injected fields are lateinit, so reading one before injection has assigned it throws
     * UninitializedPropertyAccessException; onCreate already reads vpnManager.
     */
    @Inject
    lateinit var themeSettings: ThemeSettings

    @Inject
    lateinit var vpnManager: VpnConfigLoader

    @Inject
    lateinit var appProxyManager: AppProxyManager

    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var adCoordinator: AdCoordinator

    @Inject
    lateinit var subscriptionManager: SubscriptionManager

    @Inject
    lateinit var remoteConfigSource: RemoteConfigManager

    /**
     * Storage is delegated to AutoClearedValue bound to this fragment; onCreateView assigns it,
     * and onViewCreated and the listeners and observers given this fragment read it afterwards.
     */
    var binding: FragmentMainBinding by AutoClearedValue<FragmentMainBinding>(this)

    /**
     * registerForActivityResult must be called before the fragment reaches CREATED, which a
     * property initializer guarantees; results are handed to an ActivityResultHandler built with
     * this fragment.
     */
    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this))

    /**
     * One editor per fragment instance, filled field by field in onCreate.
     */
    val connectionRecord = ConnectionRecord.ConnectionRecordEditor()

    // Joins the dash-separated parts of the server name, each resolved to its display text
    fun formatServerName(server: LocationManager.LocationEntry): String {
        // For example, a name "a-b" splits into "a" and "b", each is passed through the resolver,
        // and the two results are joined as "<a> - <b>"; a name with no dash gives just its single
        // resolved part.
        return server.name.split("-").joinToString(" - ", transform = ResourceTextResolver(this))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val context: Context = requireContext()
        val packageName = context.packageName
        val packageManager = context.packageManager
        val sdkInt = Build.VERSION.SDK_INT
        // API 33 adds the PackageInfoFlags overload and deprecates the int-flags form; flags of 0
        // ask only for the basic fields, which is enough for the version name and code read below.
        val packageInfo: PackageInfo = if (sdkInt >= 33) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }
        // Record the app's identity and install details for the connection record
        connectionRecord.clientId(vpnManager.getClientKey())
        connectionRecord.packageName(packageName)
        // getInstallerPackageName is deprecated from API 30, so newer devices read the initiating
        // installer instead. Either value can be null when no installer is recorded (a package
        // with no install source at all, as under Robolectric, throws and also gives null).
        connectionRecord.installerPackageName(
            if (sdkInt >= 30) runCatching { packageManager.getInstallSourceInfo(packageName).initiatingPackageName }.getOrNull()
            else packageManager.getInstallerPackageName(packageName)
        )
        connectionRecord.versionName(packageInfo.versionName)
        // Before API 28 only the int versionCode exists; from 28 the long value is read and
        // converted to Int, so both branches give the record the same type.
        connectionRecord.versionCode(if (sdkInt >= 28) packageInfo.longVersionCode.toInt() else packageInfo.versionCode)
        // Config version and user id are read from the loader once, when the fragment is created,
        // and are not refreshed later.
        connectionRecord.configVersion(vpnManager.getConfigVersion())
        connectionRecord.userId(vpnManager.getUserId())
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the caller of onCreateView attaches the returned root
        // itself.
        val inflate = inflater.inflate(R.layout.fragment_main, viewGroup, false)
        // i always holds the id being looked up, so a null lookup drops through to the throw with
        // that id; if buttonToggle were absent, the message would name R.id.buttonToggle.
        // bottomBar is only checked for presence and is not passed into the binding.
        var i = R.id.bottomBar
        if (ViewBindings.findChildViewById<LinearLayout>(inflate, i) != null) {
            i = R.id.buttonCancel
            val button = ViewBindings.findChildViewById<Button>(inflate, i)
            if (button != null) {
                i = R.id.buttonToggle
                val materialButton = ViewBindings.findChildViewById<MaterialButton>(inflate, i)
                if (materialButton != null) {
                    i = R.id.imageViewLocation
                    val imageView = ViewBindings.findChildViewById<ImageView>(inflate, i)
                    if (imageView != null) {
                        i = R.id.imageViewLogo
                        val imageView2 = ViewBindings.findChildViewById<ImageView>(inflate, i)
                        if (imageView2 != null) {
                            i = R.id.progressBar
                            val circularProgressIndicator = ViewBindings.findChildViewById<CircularProgressIndicator>(inflate, i)
                            if (circularProgressIndicator != null) {
                                i = R.id.textViewConnectionState
                                val textView = ViewBindings.findChildViewById<TextView>(inflate, i)
                                if (textView != null) {
                                    i = R.id.textViewCurLocation
                                    val textView2 = ViewBindings.findChildViewById<TextView>(inflate, i)
                                    if (textView2 != null) {
                                        i = R.id.textViewProtocol
                                        val textView3 = ViewBindings.findChildViewById<TextView>(inflate, i)
                                        if (textView3 != null) {
                                            i = R.id.textViewProxy
                                            val textView4 = ViewBindings.findChildViewById<TextView>(inflate, i)
                                            if (textView4 != null) {
                                                i = R.id.textViewRemaining
                                                val textView5 = ViewBindings.findChildViewById<TextView>(inflate, i)
                                                if (textView5 != null) {
                                                    i = R.id.viewLocation
                                                    val materialCardView = ViewBindings.findChildViewById<MaterialCardView>(inflate, i)
                                                    if (materialCardView != null) {
                                                        i = R.id.viewProto
                                                        val materialCardView2 = ViewBindings.findChildViewById<MaterialCardView>(inflate, i)
                                                        if (materialCardView2 != null) {
                                                            i = R.id.viewProxy
                                                            val materialCardView3 = ViewBindings.findChildViewById<MaterialCardView>(inflate, i)
                                                            if (materialCardView3 != null) {
                                                                // The root is cast to ConstraintLayout, so a layout
                                                                // whose root is another view type throws
                                                                // ClassCastException here instead of reaching the
                                                                // missing-view error.
                                                                binding = FragmentMainBinding(inflate as ConstraintLayout, button, materialButton, imageView, imageView2, circularProgressIndicator, textView, textView2, textView3, textView4, textView5, materialCardView, materialCardView2, materialCardView3)
                                                                // These static fields are written on every view
                                                                // creation; activityClassName is null if the
                                                                // fragment has no activity at that moment.
                                                                VpnTunnelService.sessionName = getString(R.string.app_name)
                                                                VpnTunnelService.iconResId = R.mipmap.ic_launcher_round
                                                                VpnTunnelService.activityClassName = activity?.javaClass?.name
                                                                return binding.root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; i then names the first missing
        // view.
        val resourceName = inflate.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Registering with viewLifecycleOwner removes the menu provider when the view is
        // destroyed, so a recreated view does not add a duplicate.
        requireActivity().addMenuProvider(MainMenuProvider(this), viewLifecycleOwner)
        val viewProto = binding.viewProto
        // Each card follows the same pattern: a click listener wrapped in ClickListenerWrapper
        // together with the card, plus an observer that refreshes that card's label from its
        // LiveData source.
        viewProto.setOnClickListener(ClickListenerWrapper(ProtocolNavClickListener(this), viewProto))
        vpnManager.protocol.observe(viewLifecycleOwner, Observer(ProtocolLabelUpdater(this)))
        val viewProxy = binding.viewProxy
        viewProxy.setOnClickListener(ClickListenerWrapper(ProxyNavClickListener(1, this), viewProxy))
        appProxyManager.proxyMode.observe(viewLifecycleOwner, Observer(SplitTunnelingLabelUpdater(this)))
        val viewLocation = binding.viewLocation
        viewLocation.setOnClickListener(ClickListenerWrapper(LocationNavClickListener(2, this), viewLocation))
        locationManager.selectedLocation.observe(viewLifecycleOwner, Observer(LocationFlagUpdater(this)))
        // SURFACE_1 resolves to the elevation-tinted surface colour of the current theme; all
        // three cards get the same colour.
        binding.viewProto.setCardBackgroundColor(SurfaceColors.SURFACE_1.getColor(requireContext()))
        binding.viewProxy.setCardBackgroundColor(SurfaceColors.SURFACE_1.getColor(requireContext()))
        binding.viewLocation.setCardBackgroundColor(SurfaceColors.SURFACE_1.getColor(requireContext()))
        val buttonCancel = binding.buttonCancel
        buttonCancel.setOnClickListener(ClickListenerWrapper(MainClickListener(this), buttonCancel))
        val buttonToggle = binding.buttonToggle
        buttonToggle.setOnClickListener(ClickListenerWrapper(ConnectClickListener(this), buttonToggle))
        // Both LiveData sources are static on VpnTunnelService and shared across the process, and
        // an observer bound to viewLifecycleOwner receives the current value as soon as the view
        // is started.
        VpnTunnelService.uptimeData.observe(viewLifecycleOwner, Observer(RemainingTimeHandler(this)))
        VpnTunnelService.StateHolder.connectionState().observe(viewLifecycleOwner, Observer(ConnectionStateRenderer(this)))
    }

    /**
     * Both branches send the same intent to SurfVpnService; the connection state decides only
     * whether an ad is shown first.
     */
    fun disconnect() {
        if (VpnTunnelService.StateHolder.connectionState().value == VpnTunnelService.ConnectionState.Connected) {
            // Disconnecting is only sent to the service after the ad has been handled
            adCoordinator.show(requireActivity(), AdCoordinator.AdPlacement.ConnectOrDisconnect) {
                // launchWhenStarted sends the intent only once the fragment is at least STARTED,
                // and not at all if its lifecycle is destroyed before then, so requireContext runs
                // while the fragment is attached.
                lifecycleScope.launchWhenStarted {
                    val context = requireContext()
                    context.startService(Intent("ad", null, context, SurfVpnService::class.java))
                }
            }
        } else {
            // In any state other than Connected, the intent is sent at once with no ad.
            val context = requireContext()
            context.startService(Intent("ad", null, context, SurfVpnService::class.java))
        }
    }
}
