/*
 * Builds the tooltip's views in init: a horizontal box holding an icon and a text, padded by 8 dp
 * converted to pixels, added as the layout's only child. Subclasses restyle it through the setters
 * for background, icon and text colour, and each setter touches only the box, icon or text made
 * here. setTooltipText is redirected into the visible text, so setInformation and any caller of
 * View's tooltip API fill the inline text. findCachedView is left to each subclass.
 */
package tooltip

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Inline tooltip: an icon and a text in a box (id `style`), restyled by its subclasses.
 */
abstract class BaseToolTip(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    private val box = LinearLayout(context)
    private val iconView = ImageView(context)
    private val textView = AppCompatTextView(context)

    init {
        // Density-scaled: at density 2.0 this is 16 px, used for the box padding and the gap
        // before the text.
        val space = (8 * resources.displayMetrics.density).toInt()
        box.id = R.id.style
        box.orientation = HORIZONTAL
        box.gravity = Gravity.CENTER_VERTICAL
        box.setPadding(space, space, space, space)
        textView.setPaddingRelative(space, 0, 0, 0)
        box.addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 gives the text all the width left after the icon, so long text
        // wraps instead of pushing the icon out.
        box.addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    abstract fun findCachedView(id: Int): View?

    fun setToolTipBackground(background: Drawable) {
        box.background = background
    }

    fun setToolTipIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    /**
     * Shows the text in the tooltip itself (instead of View's hover tooltip).
     */
    override fun setTooltipText(tooltipText: CharSequence?) {
        textView.text = tooltipText
    }

    /**
     * Same as setTooltipText: the information tooltip's text.
     */
    fun setInformation(text: CharSequence?) {
        setTooltipText(text)
    }
}
