/*
 * Shows the page at the URL from its navigation arguments in a WebView with JavaScript on, and
 * darkens the page when the system is in night mode. Settings are applied in onCreateView before
 * loadUrl, so the first page load already uses them.
 */
package com.renvora.surfvpn.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvora.surfvpn.R
import app.view.WebViewBinding as FragmentWebBinding
import com.renvora.surfvpn.utils.AutoClearedValue

class WebFragment : Fragment() {

    private var binding: FragmentWebBinding by AutoClearedValue(this)
    private val args: app.binding.WebArgs by navArgs()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_web, container, false)
        binding = FragmentWebBinding.bind(view)

        binding.webView.settings.javaScriptEnabled = true
        // dark mode handling
        val nightModeFlags: Int = binding.root.context.resources.configuration.uiMode and
                // Masking uiMode keeps only the night bits, so other bits, such as the UI type, do
                // not affect the check.
                Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            // Both conditions must hold. On API 29 or higher without algorithmic darkening, the
            // force-dark settings below are used, just as on API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                // The feature can be reported while the WebView itself still lacks the setter
                // (as under Robolectric); the page is then shown undarkened.
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
                } catch (e: UnsupportedOperationException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else {
                // Each setting is applied only if the installed WebView reports support for it, so
                // either, both or neither may take effect.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(
                        binding.webView.settings,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    // Lets a page's own dark theme take precedence over darkening by the WebView.
                    WebSettingsCompat.setForceDarkStrategy(
                        binding.webView.settings,
                        WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                    )

                }
            }
        }
        binding.webView.loadUrl(args.url)

        return binding.root
    }

}
