/*
 * Turns an InfoBannerView into an information banner: construction sets a rounded info background,
 * a small info icon tinted with the primary colour, a regular font, and calls hide on the close
 * image.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview

import compat.DrawableUtils
import compat.ColorCompat
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import banner.InfoBannerView
import extensions.hide
import io.ralbetia.ralbetia_android_design_system_module.R

class PUIBannerInformation(context: Context, attributeSet: AttributeSet) : InfoBannerView(context, attributeSet) {
    init {
        // Both drawable lookups use !!, so a null result from DrawableUtils throws a
        // NullPointerException while the view is being built.
        setBannerBackground(DrawableUtils.getDrawable(context, R.drawable.rounded_background_info)!!)
        setBannerIcon(DrawableUtils.getDrawable(context, R.drawable.pui2_ic_info_small)!!)
        setBannerIconColor(ColorCompat.getColor(context, R.color.pui2_cl_primary))
        setBannerTextTypeface(R.font.wstd_text_regular)
        findViewById<ImageView>(R.id.imageView_close_banner).hide()
    }
}
