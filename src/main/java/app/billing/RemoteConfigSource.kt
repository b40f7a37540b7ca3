/*
 * Lets callers fetch remote settings and read version thresholds and string values by key.
 */
package app.billing

interface RemoteConfigSource {

    val latestVersion: Int

    fun fetchConfig()

    val minVersion: Int

    operator fun get(key: String): String

}
