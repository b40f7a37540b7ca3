package app.theme

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors
import com.renvora.surfvpn.R

/**
 * Theme colours by index: 0 primary, 1 surface, 2 primary container (the highlighted row).
 */
object Palette {
    private val attrs = intArrayOf(
        R.attr.colorPrimary,
        R.attr.colorSurface,
        R.attr.colorPrimaryContainer,
    )

    fun color(index: Int, context: Context): Int =
        MaterialColors.getColor(context, attrs[index], Color.TRANSPARENT)
}
