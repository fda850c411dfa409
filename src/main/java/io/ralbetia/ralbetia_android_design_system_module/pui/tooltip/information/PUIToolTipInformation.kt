/*
 * Styles an information tooltip on BaseToolTip at construction: a rounded background, an
 * information icon tinted with a fixed color resource, and text in that same color. findCachedView
 * resolves view ids through a map that is created lazily.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information

import android.content.Context
import android.util.AttributeSet
import android.view.View
import compat.ColorCompat
import compat.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import tooltip.BaseToolTip

class PUIToolTipInformation(context: Context, attributeSet: AttributeSet) :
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

    init {
        //Label
        val background = DrawableUtils.getDrawable(context, R.drawable.rounded_background)!!
        setToolTipBackground(background)

        //Icon
        val icon = DrawableUtils.getDrawable(
            context,
            R.drawable.ic_18_dialog_information
        )!!
        // mutate gives this icon its own state, so the tint does not reach other drawables from
        // the same resource. It returns the same object, so tinting wrapped also tints icon.
        val wrapped = icon.mutate()
        DrawableCompat.setTint(wrapped, ColorCompat.getColor(context, 2131034945))
        setToolTipIcon(icon)

        //Text

        setTextColor(
            ColorCompat.getColor(context, 2131034945)

        )
    }
}
