/*
 * Builds a status tooltip on BaseToolTip whose icon and text color follow the InfoStatus passed to
 * setStatus. Until setStatus is called, only the vertical padding set at construction applies.
 * findCachedView memoizes lookups by id in a lazily created map.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.neutral

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import compat.ColorCompat
import compat.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import status.InfoStatus
import tooltip.BaseToolTip

class PUIToolTipInfoStatus(context: Context, attributeSet: AttributeSet) :
    BaseToolTip(context, attributeSet) {
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    /**
     * The padding is raw pixels, 10 above and below and none at the sides. The view with id style
     * must be a LinearLayout or the cast throws.
     */
    init {
        (findCachedView(R.id.style) as LinearLayout).setPadding(0, 10, 0, 10)
    }

    fun setStatus(status: InfoStatus) {
        // Chooses by declaration position in InfoStatus: 0 gives the success icon and positive
        // color, and 1 gives an icon loaded by numeric id with the negative color. Any other
        // position gives the information icon with the neutral color. The icon tint and text color
        // always match.
        when (status.ordinal) {
            0 -> {
                val icon =
                    DrawableUtils.getDrawable(context, R.drawable.ic_20_dialog_success)!!
                // mutate keeps the tint on this instance only; a missing drawable throws through
                // !!.
                val wrapped = icon.mutate()
                DrawableCompat.setTint(
                    wrapped,
                    ColorCompat.getColor(context, R.color.pui2_color_positif)
                )
                setToolTipIcon(icon)
                setTextColor(ColorCompat.getColor(context, R.color.pui2_color_positif))
            }
            1 -> {
                val icon = DrawableUtils.getDrawable(
                    context,
                    2131165708
                )!!
                val wrapped = icon.mutate()
                DrawableCompat.setTint(
                    wrapped,
                    ColorCompat.getColor(context, R.color.pui2_color_negative)
                )
                setToolTipIcon(icon)
                setTextColor(ColorCompat.getColor(context, R.color.pui2_color_negative))
            }
            else -> {
                val icon = DrawableUtils.getDrawable(
                    context,
                    R.drawable.ic_20_dialog_information
                )!!
                val wrapped = icon.mutate()
                DrawableCompat.setTint(
                    wrapped,
                    ColorCompat.getColor(context, R.color.pui2_color_neutral)
                )

                setToolTipIcon(icon)
                setTextColor(ColorCompat.getColor(context, R.color.pui2_color_neutral))
            }
        }
    }
}
