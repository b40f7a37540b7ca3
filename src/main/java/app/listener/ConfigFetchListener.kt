package app.listener

import android.util.Log
import app.billing.RemoteConfigManager
import com.google.android.gms.tasks.OnSuccessListener

/** Notes a finished remote config fetch; the values are already active when it runs. */
class ConfigFetchListener(private val manager: RemoteConfigManager) : OnSuccessListener<Boolean> {
    override fun onSuccess(activated: Boolean) {
        Log.d("RemoteConfig", "fetched, activated: $activated, latest ${manager.latestVersion}")
    }
}
