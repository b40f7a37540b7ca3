package app.flow

import android.content.Context
import android.text.format.DateUtils

/**
 * Formats a count of seconds as elapsed time in the device's locale, e.g. 125 gives "02:05" and
 * 3600 gives "1:00:00".
 */
object TimeFormatter {
    @JvmStatic
    fun format(context: Context, seconds: Long): String {
        return DateUtils.formatElapsedTime(seconds)
    }
}
