/*
 * Turns an InfoBannerView into an alert banner: construction sets a rounded alert background, a
 * warning icon and text size 16f, then hides the close image.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview

import compat.DrawableUtils
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import banner.InfoBannerView
import io.ralbetia.ralbetia_android_design_system_module.R

class PUIBannerAlert(context: Context, attributeSet: AttributeSet) : InfoBannerView(context, attributeSet) {
    init {
        setBannerBackground(DrawableUtils.getDrawable(context, R.drawable.rounded_backgroundv2_alert)!!)
        setBannerIcon(DrawableUtils.getDrawable(context, R.drawable.pui2_ic_warning)!!)
        setBannerTextSize(16f)
        // INVISIBLE keeps the close image's layout space, so the banner's width and layout stay as
        // they would be with the button shown.
        findViewById<ImageView>(R.id.imageView_close_banner).visibility = View.INVISIBLE
    }
}
