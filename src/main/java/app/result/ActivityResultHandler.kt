package app.result

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdCoordinator
import app.binding.ConnectClickHandler
import com.renvora.surfvpn.ui.MainFragment

/**
 * Result of the VPN permission screen (VpnService.prepare's intent). When the user allows it,
 * the connect goes on as a click with the permission already granted does: the connect ad step,
 * then ConnectClickHandler. Any other result connects nothing.
 */
class ActivityResultHandler(private val fragment: MainFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.adCoordinator.show(
                fragment.requireActivity(), AdCoordinator.AdPlacement.ConnectOrDisconnect,
                ConnectClickHandler(fragment)
            )
        }
    }
}
