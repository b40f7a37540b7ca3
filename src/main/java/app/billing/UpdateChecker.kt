package app.billing

/**
 * Works out an update status once, the first time its value is read, by comparing the remote
 * minimum and latest versions against the fixed build number; the minimum check takes priority.
 */
class UpdateChecker(private val remoteConfig: RemoteConfigSource) {
    private val updateStatus = lazy {
        when {
            remoteConfig.minVersion > 109050 -> UpdateStatus.ShouldUpgradeNow
            remoteConfig.latestVersion > 109050 -> UpdateStatus.FoundNewVersion
            else -> UpdateStatus.NoNewVersion
        }
    }

    val status
        get() = updateStatus

    enum class UpdateStatus {
        NoNewVersion,
        FoundNewVersion,
        ShouldUpgradeNow
    }
}
