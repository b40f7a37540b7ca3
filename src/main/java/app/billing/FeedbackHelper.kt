/*
 * Builds a one-line feedback subject from the app's package version and the device's build and
 * locale, and reads whether the feedback tip was already shown from the shared preferences.
 */
package app.billing

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

class FeedbackHelper(private val prefs: PrefsManager) {

    companion object {
        fun getAppInfo(context: Context): String {
            // On API 33 and up the PackageInfoFlags overload is used; older levels take the
            // int-flags overload.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
            } else context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is read; earlier levels fall back to the int
            // versionCode.
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode
            }
            val versionName = packageInfo.versionName
            val appBrand = Build.BRAND
            val appModel = Build.MODEL
            val appProduct = Build.PRODUCT
            val appSdkRelease = Build.VERSION.RELEASE
            val appSdkVersion = Build.VERSION.SDK_INT
            val language = Locale.getDefault().language
            // Fields are joined with dashes, e.g.
            // "v<versionName>(<code>)-<brand>-<model>-<product>-<release>-<sdk>-<lang>".
            return "Feedback - SurfVPN - v$versionName($version)-$appBrand-$appModel-$appProduct-$appSdkRelease-$appSdkVersion-$language"
        }
    }

    val tipShown: Boolean
        get() = try {
            // Any nonzero stored int counts as shown; a missing key reads as 0, and any read error
            // also yields false.
            prefs.prefs.getInt("FEEDBACK_TIP_SHOWED", 0) != 0
        } catch (ex: Exception) {
            false
        }

}
