/*
 * Decides which installed apps may be routed per app, and tracks the routing mode. loadConfig must
 * run before the sets are read. It fills the excluded names and prefixes from the config, then
 * uses isAllowed against them to build disallowedPackages and to filter the saved selection into
 * selectedApps. The mode sits in a MutableLiveData that is seeded from "kstm" and written back by
 * setMode.
 */
package app.billing

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Locale

/**
 * 安卓5及以上系统支持应用分流
 */
class AppProxyManager(
    private val mContext: Context, val mPrefs: PrefsManager
) {

    // 所有被选中的应用包名
    var selectedApps: Set<String>? = null

    /**
     * Unknown stored values and read failures fall back to Default. The stored int equals
     * ProxyMode.ordinal, so setMode round-trips: Exclude is saved as 2 and read back as Exclude.
     */
    private val _proxyMode = lazy {
        val mode = try {
            mPrefs.prefs.getInt("kstm", 0)
        } catch (e: Exception) {
            0
        }
        MutableLiveData(
            when (mode) {
                1 -> ProxyMode.Include
                2 -> ProxyMode.Exclude
                else -> ProxyMode.Default
            }
        )
    }

    /**
     * 加载配置中的包名及分流策略
     */
    fun loadConfig(config: JSONObject) {
        // Below Android 5.0 nothing is loaded, so selectedApps and disallowedPackages keep their
        // earlier values, null on a fresh instance.
        if (!proxySupported) return
        // 读取不允许分流的包名
        val excludePackages = config.optJSONArray("pdp")
        if (excludePackages != null && excludePackages.length() > 0) {
            val packages = hashSetOf<String>()
            for (index in 0 until excludePackages.length()) {
                val pkg = excludePackages.optString(index)
                if (!pkg.isNullOrBlank()) packages.add(pkg.lowercase(Locale.US))
            }
            // An absent, empty or all-blank array leaves the previous set in place rather than
            // clearing it. Entries are lowercased to match the lowercased name that isAllowed
            // checks.
            if (packages.size > 0) excludedPackages = packages
        }
        // 读取不允许分流的包名前缀
        val excludePrefixes = config.optJSONArray("pdf")
        if (excludePrefixes != null && excludePrefixes.length() > 0) {
            val prefixes = hashSetOf<String>()
            for (index in 0 until excludePrefixes.length()) {
                val prefix = excludePrefixes.optString(index)
                if (!prefix.isNullOrBlank()) prefixes.add(prefix.lowercase(Locale.US))
            }
            // Same rule as the package list: only a non-empty result replaces excludedPrefixes.
            if (prefixes.size > 0) excludedPrefixes = prefixes
        }
        // 读取已安装但不允许分流的应用列表
        val packages = LinkedHashSet<String>()
        // API 33 and later use the ApplicationInfoFlags overload; older levels use the deprecated
        // int-flag overload.
        val apps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val flags = PackageManager.ApplicationInfoFlags.of(0L)
            mContext.packageManager.getInstalledApplications(flags)
        } else {
            @Suppress("DEPRECATION")
            mContext.packageManager.getInstalledApplications(0)
        }
        // Must come after both set loads above, because isAllowed reads excludedPackages and
        // excludedPrefixes.
        for (app in apps) if (!isAllowed(app.packageName)) packages.add(app.packageName)
        disallowedPackages = packages
        // 读取已选中的应用
        val selected = LinkedHashSet<String>()
        // 读取包名列表
        var listStr = mPrefs.getString("kstsa")
        // 兼容旧版本的键名
        if (listStr.isNullOrEmpty()) {
            // Reached only when "kstsa" is null or empty. A value under the old key is moved to
            // "kstsa", the old key is cleared, and the mode is switched to Include.
            listStr = mPrefs.getString("KEY_APP_PROXY_APPS")
            if (!listStr.isNullOrEmpty()) {
                mPrefs.putString("KEY_APP_PROXY_APPS", null)
                mPrefs.putString("kstsa", listStr)
                // 迁移旧数据时使用包含模式
                setMode(ProxyMode.Include)
            }
        }
        // 以";"作为分隔符，取所有勾选应用
        if (listStr != null) for (pkg in listStr.split(";")) {
            // 跳过不允许分流的应用
            if (isAllowed(pkg)) selected.add(pkg)
        }
        // Saved entries rejected by the current exclusions are dropped from selectedApps but
        // remain in the stored string.
        selectedApps = selected
    }

    /**
     * 是否允许分流该应用包
     */
    fun isAllowed(packageName: String): Boolean = with(packageName.lowercase(Locale.US)) {
        // Exact match on the lowercased name; a null set skips this check.
        excludedPackages?.let { if (it.contains(this)) return@with false }
        excludedPrefixes?.let {
            // The prefix test ignores case. With "com.example" in excludedPrefixes,
            // "Com.Example.App" returns false.
            for (each in it) if (startsWith(each, true)) return@with false
        }
        true
    }

    /**
     * 修改分流模式
     */
    fun setMode(mode: ProxyMode) {
        // Writes only on change, so repeating the current mode neither notifies observers nor
        // touches prefs. LiveData setValue must run on the main thread.
        if (mode != proxyMode.value) {
            proxyMode.value = mode
            mPrefs.putInt("kstm", mode.ordinal)
        }
    }

    // Android 5.0也就是SDK>=21才开始支持分应用分流
    val proxySupported by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP }

    // 已安装但不允许分流的应用包名
    var disallowedPackages: Set<String>? = null
        /**
         * Replaced as a whole by loadConfig and stays null until that runs on a supported device.
         */
        private set
    // 所有被排除在可用应用包外的包名
    private var excludedPackages: HashSet<String>? = null
    // 所有被排除在可用应用包外的包名前缀
    private var excludedPrefixes: HashSet<String>? = null

    // 当前分流模式
    val proxyMode: MutableLiveData<ProxyMode> = _proxyMode.value

    /**
     * 应用分流模式
     */
    enum class ProxyMode { Default, Include, Exclude }

}
