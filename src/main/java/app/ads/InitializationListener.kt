/*
 * Logs, under the AdFactory tag, the keys of the adapter status map that the Mobile Ads SDK
 * reports when initialization completes; the statuses themselves are not logged.
 */
package app.ads

import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

// Notes that the Mobile Ads SDK finished initializing.
class InitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Log.d("AdFactory", "Mobile Ads initialized: ${status.adapterStatusMap.keys}")
    }
}
