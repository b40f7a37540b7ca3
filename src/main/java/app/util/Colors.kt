package app.util

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors
import com.renvora.surfvpn.R

/**
 * Colours of list rows taken from the current theme.
 */
object Colors {
    /** The background of a row that is not highlighted: the theme's surface colour. */
    fun itemBackground(context: Context): Int =
        MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT)
}
