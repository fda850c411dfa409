/*
 * Base for image buttons whose XML attributes set the image's opacity and an enabled flag. The
 * flag decides whether the touch listener installed in init consumes touches. The methods below
 * recolour the current image drawable in place and set it back on the button.
 */
package widget

import helper.ToastHelper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.x_2
import io.ralbetia.padamvx.R
import androidx.appcompat.view.ContextThemeWrapper

/**
 * defStyleAttr is used as the theme of a ContextThemeWrapper, and 0 is passed on as the parent's
 * default style attribute.
 */
abstract class ImageButtonWithTint(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        x_2(ContextThemeWrapper(context, defStyleAttr), attrs, 0) {
    @JvmField
    var enabled = false

    /**
     * Without attrs, nothing is read and no touch listener is installed, so enabled stays false
     * and only affects setEnable callers.
     */
    init {
        if (attrs != null) {
            val a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ImageButtonWithTint, 0, 0)

            // Index 1 is the opacity, defaulting to fully opaque; index 0 is the enabled flag,
            // defaulting to true.
            val opacity = a.getFloat(1, 1.0f)
            enabled = a.getBoolean(0, true)
            a.recycle()

            val drawable = this.drawable
            // The button must already have an image here. Opacity 0.5 gives 255 × 0.5 = 127.5, and
            // the truncation makes it alpha 127.
            drawable.alpha = (255 * (opacity / 1)).toInt()

            // performClick runs when the finger is lifted. The parent may not intercept the gesture,
            // and the event is consumed only while enabled is true.
            setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    view.performClick()
                }
                view.parent.requestDisallowInterceptTouchEvent(true)
                enabled
            }
        }
    }

    /**
     * The background resource is replaced, but the fixed tint is applied to the image drawable,
     * not to the new background.
     */
    fun setTintedBackground(@DrawableRes drawable: Int) {
        setBackgroundResource(drawable)
        val wrapped = this.drawable
        // mutate keeps the tint from spreading to other drawables that share this drawable's
        // state.
        DrawableCompat.setTint(wrapped.mutate(), ContextCompat.getColor(getContext(), R.color.smart_merge_extra_disable_branding))
        setImageDrawable(wrapped)
    }

    /**
     * color is a colour resource id, resolved through ContextCompat before tinting.
     */
    fun applyTint(color: Int) {
        val wrapped = drawable
        DrawableCompat.setTint(wrapped.mutate(), ContextCompat.getColor(getContext(), color))
        setImageDrawable(wrapped)
    }

    fun setAccessibleColor(color: Int) {
        val tint = ToastHelper.resolveColor(color)
        val drawable = this.drawable
        ToastHelper.tintDrawable(tint, getContext(), drawable)
        setImageDrawable(drawable)
    }

    /**
     * This only changes what the touch listener returns; it does not call View.setEnabled.
     */
    fun setEnable(enable: Boolean) {
        enabled = enable
    }
}
