package banner

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Banner row: an icon, a message and a close icon (id `imageView_close_banner`) on a background
 * that its subclasses choose.
 */
open class InfoBannerView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    private val iconView = ImageView(context)
    private val messageView = AppCompatTextView(context)
    private var viewCache: HashMap<Int, View>? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val space = (12 * resources.displayMetrics.density).toInt()
        setPadding(space, space, space, space)
        messageView.setPaddingRelative(space, 0, space, 0)
        val closeView = ImageView(context)
        closeView.id = R.id.imageView_close_banner
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        // Closing takes the banner out of the layout.
        closeView.setOnClickListener { visibility = View.GONE }
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Looks a child up once and keeps it for the next calls.
     */
    fun findCachedViewById(id: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById<View>(id)!! }
    }

    fun setBannerBackground(drawable: Drawable) {
        background = drawable
    }

    fun setBannerIcon(drawable: Drawable) {
        iconView.setImageDrawable(drawable)
    }

    /**
     * Tints the icon with a color value (not a resource id).
     */
    fun setBannerIconColor(color: Int) {
        iconView.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * Message size in sp.
     */
    fun setBannerTextSize(size: Float) {
        messageView.textSize = size
    }

    fun setBannerTextTypeface(@FontRes font: Int) {
        messageView.typeface = ResourcesCompat.getFont(context, font)
    }

    fun setMessage(text: CharSequence?) {
        messageView.text = text
    }

    /**
     * Same as setMessage: the information banner's text.
     */
    fun setInformationText(text: CharSequence?) {
        setMessage(text)
    }
}
