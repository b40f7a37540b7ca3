/*
 * Keeps the appearance, color-scheme and traffic-stats settings as LiveData seeded from
 * preferences. Each value is read once, through a lazy that the constructor forces at once, so
 * preferences are read when the object is built. The setters update the LiveData first and then
 * store the enum ordinal. Reads map those ordinals back to the same constants.
 */
package app.billing

import androidx.lifecycle.MutableLiveData
import com.google.android.material.color.DynamicColors

/**
 * Preferences for app theme settings.
 */
class ThemeSettings(val prefs: PrefsManager) {
    private object Constants {
        const val KEY_APPEARANCE = "appearance"
        const val KEY_KS_COLOR = "ksclr"
        const val KEY_KS_STATUS = "kssts"
    }

    /**
     * App appearance options.
     */
    enum class Appearance { FollowSystem, Light, Drak }

    /**
     * App color scheme options.
     */
    enum class ColorScheme { Default, FollowSystem }

    /**
     * A read error falls back to 0, which maps to FollowSystem below.
     */
    private val appearanceLazy: Lazy<MutableLiveData<Appearance>> = lazy {
        val i = try {
            prefs.prefs.getInt(Constants.KEY_APPEARANCE, 0)
        } catch (ex: Exception) {
            0
        }
        // Ordinals 1 and 2 match Light and Drak, so a saved value of 2 restores Drak. Unknown
        // values fall back to FollowSystem.
        val a = when (i) {
            1 -> Appearance.Light
            2 -> Appearance.Drak
            else -> Appearance.FollowSystem
        }
        MutableLiveData(a)
    }

    private val appearanceState = appearanceLazy.value

    private val colorSchemeLazy: Lazy<MutableLiveData<ColorScheme>> = lazy {
        // With no saved value, the scheme defaults to FollowSystem only when the device supports
        // dynamic color.
        val ks = if (DynamicColors.isDynamicColorAvailable()) 1 else 0
        val i = try {
            prefs.prefs.getInt(Constants.KEY_KS_COLOR, ks)
        } catch (ex: Exception) {
            ks
        }
        // Only 1 means FollowSystem, which matches its ordinal; any other stored int gives
        // Default.
        val s = if (i == 1) ColorScheme.FollowSystem else ColorScheme.Default
        MutableLiveData(s)
    }

    private val colorSchemeState = colorSchemeLazy.value

    /**
     * Missing or unreadable values default to showing the stats.
     */
    private val showTrafficStatsLazy = lazy {
        val visibility = try {
            prefs.prefs.getBoolean(Constants.KEY_KS_STATUS, true)
        } catch (ex: Exception) {
            true
        }
        MutableLiveData(visibility)
    }

    /**
     * Read once at construction; nothing in this class writes the key back.
     */
    val showTrafficStats = showTrafficStatsLazy.value

    val appearance: MutableLiveData<Appearance>
        get() = appearanceState

    val colorScheme: MutableLiveData<ColorScheme>
        get() = colorSchemeState

    fun setAppearance(value: Appearance) {
        // An unchanged value returns early, so observers get no repeat notification and nothing is
        // rewritten.
        if (value == appearance.value) return

        // Setting .value requires the main thread, as MutableLiveData enforces.
        appearance.value = value
        // Example: setting Light stores ordinal 1, which the lazy reader maps back to Light.
        prefs[Constants.KEY_APPEARANCE] = value.ordinal
    }

    fun setColorScheme(value: ColorScheme) {
        if (value == colorScheme.value) return

        colorScheme.value = value
        // Default stores 0 and FollowSystem stores 1, matching the reader's check for 1.
        prefs[Constants.KEY_KS_COLOR] = value.ordinal
    }
}
