/*
 * Wraps one SharedPreferences store behind get/set operators and a persistent user id. The store
 * is created lazily on first use. It tries ProtectedPreferences keyed by nh.k of the package name,
 * and falls back to plain private preferences named after the package if that constructor throws.
 * Writes go through the androidx edit helper, which applies asynchronously by default.
 */
package app.billing

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.prefs.ProtectedPreferences
import com.renvora.xvpn.nh
import java.util.UUID

class PrefsManager(context: Context) {

    private class PrefsFactory(private val context: Context) : Function0<SharedPreferences> {
        override fun invoke(): SharedPreferences {
            val p = context.packageName
            return try {
                ProtectedPreferences(context, nh.k(p), p)
            } catch (ex: Exception) {
                // Reached only when the protected store throws during construction; values written
                // to it are not visible in the fallback file.
                context.getSharedPreferences(p, Context.MODE_PRIVATE)
            }
        }
    }

    private inner class UserIdFactory : Function0<String> {
        override fun invoke(): String {
            val key  = String(byteArrayOf(0x55, 0x53, 0x45, 0x52, 0x5F, 0x55, 0x55, 0x49, 0x44), Charsets.UTF_8)
            // On first read with no stored value, a random UUID is generated and saved, so later
            // reads and restarts return the same id.
            return this@PrefsManager[key] ?: UUID.randomUUID().toString().also { this@PrefsManager[key] = it }
        }
    }

    /**
     * With mode NONE the first access must come from one thread, or the factory may run twice.
     */
    private val prefsInstance by lazy(LazyThreadSafetyMode.NONE, PrefsFactory(context))

    private val userIdInstance by lazy(LazyThreadSafetyMode.NONE, UserIdFactory())

    val prefs: SharedPreferences
        get() = prefsInstance

    val userId: String
        get() = userIdInstance

    operator fun get(key: String): String? {
        return try {
            prefs.getString(key, null)
        } catch (ex: Exception) {
            null
        }
    }

    fun getString(key: String): String? = get(key)

    /**
     * Passing null removes the key, as SharedPreferences.putString defines.
     */
    fun putString(key: String, value: String?) {
        prefs.edit {
            putString(key, value)
        }
    }

    fun put(key: String, value: String) = set(key, value)

    fun putInt(key: String, value: Int) = set(key, value)

    operator fun set(key: String, value: Int) {
        prefs.edit {
            putInt(key, value)
        }
    }

    operator fun set(key: String, value: String) {
        prefs.edit {
            putString(key, value)
        }
    }

}
