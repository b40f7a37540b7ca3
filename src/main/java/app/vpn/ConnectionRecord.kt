package app.vpn

import org.json.JSONObject

/**
 * The connection record handed to the native core (nh.r) as a JSON string through
 * VpnTunnelService.serverConfig. The keys are those of the old record, com.renvora.xvpn.Helper.P,
 * which the core reads: "r" is the remaining time, for example.
 */
class ConnectionRecord(
    val clientId: String?,
    val packageName: String?,
    val installer: String?,
    val versionName: String?,
    val versionCode: Int,
    val configVersion: Int,
    val userId: String?,
    val location: String?,
    val attempts: Int,
    val plan: String?,
    val account: String?,
    val remainingSeconds: Long,
) {
    fun toJson(): String = JSONObject().apply {
        put("ck", clientId)
        put("a", packageName)
        put("s", installer)
        put("v", versionName)
        put("vc", versionCode)
        put("cv", configVersion)
        put("u", userId)
        put("h", location)
        // The old record's "p" slot (the protocol to use; 0 is Auto).
        put("p", attempts)
        put("pl", plan)
        put("o", account)
        put("r", remainingSeconds)
    }.toString()

    override fun toString(): String = toJson()

    /**
     * Collects the app's identity once (fluent setters) and the per-connection fields (set before
     * each connect); build() gives the record's JSON.
     */
    class ConnectionRecordEditor {
        private var clientId: String? = null
        private var packageName: String? = null
        private var installer: String? = null
        private var versionName: String? = null
        private var versionCode = 0
        private var configVersion = 0
        private var userId: String? = null

        var location: String? = null
        var attempts = 0
        var plan: String? = null
        var account: String? = null
        var remainingSeconds = 0L

        fun clientId(value: String?) = apply { clientId = value }
        fun packageName(value: String?) = apply { packageName = value }
        fun installerPackageName(value: String?) = apply { installer = value }
        fun versionName(value: String?) = apply { versionName = value }
        fun versionCode(value: Int) = apply { versionCode = value }
        fun configVersion(value: Int) = apply { configVersion = value }
        fun userId(value: String?) = apply { userId = value }

        fun build(): String = ConnectionRecord(
            clientId, packageName, installer, versionName, versionCode, configVersion, userId,
            location, attempts, plan, account, remainingSeconds
        ).toJson()
    }
}
