/*
 * Implements a two-state image toggle. XML attributes supply a checked and an unchecked drawable,
 * optional tints and an alpha, and the shown drawable follows isCheckable. A tap ending in
 * ACTION_UP flips the state through setChecked and then notifies the CheckedChangeListener;
 * calling setChecked directly updates the image without notifying. All setup, the touch listener
 * included, happens only when attrs is non-null.
 */
package io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.x_2
import androidx.core.graphics.drawable.DrawableCompat
import io.ralbetia.ralbetia_android_design_system_module.R
import widget.CheckedChangeListener

open class PUIButtonToggle(context: Context, attrs: AttributeSet?) : x_2(
    ContextThemeWrapper(context, 2131951947),
    attrs,
    0
) {

    var checkedDrawable: Drawable? = null
    var uncheckedDrawable: Drawable? = null
    private var isCheckable = false

    init {
        attrs?.let {
            val a =
                this.context.obtainStyledAttributes(it, R.styleable.PUIButtonToggle, 0, 0)
            // Read by styleable index 1 with a default of 1f, which becomes full opacity, 255,
            // below.
            val alpha = a.getFloat(1, 1f)
            checkedDrawable = a.getDrawable(R.styleable.PUIButtonToggle_pui2_componentToggleButtonCheckedIcon)
            uncheckedDrawable = a.getDrawable(R.styleable.PUIButtonToggle_pui2_componentToggleButtonUncheckedIcon)
            // The -1 defaults never become tints, since each tint is guarded by hasValue.
            val checkedColor = a.getColor(R.styleable.PUIButtonToggle_pui2_componentToggleButtonCheckedColor, -1)
            val uncheckedColor = a.getColor(R.styleable.PUIButtonToggle_pui2_componentToggleButtonUncheckedColor, -1)
            // A tint is applied only when its color attribute is present.
            if (a.hasValue(R.styleable.PUIButtonToggle_pui2_componentToggleButtonCheckedColor)) {
                checkedDrawable = checkedDrawable?.apply {
                    DrawableCompat.setTint(
                        mutate(), checkedColor
                    )
                }
            }
            if (a.hasValue(R.styleable.PUIButtonToggle_pui2_componentToggleButtonUncheckedColor)) {
                uncheckedDrawable = uncheckedDrawable?.apply {
                    DrawableCompat.setTint(
                        mutate(), uncheckedColor
                    )
                }
            }
            a.recycle()
            // Truncates to 0..255, e.g. 0.5 gives 127; both drawables get the same alpha.
            checkedDrawable?.alpha = (alpha * 255 / 1).toInt()
            uncheckedDrawable?.alpha = (alpha * 255 / 1).toInt()
            // isCheckable is still false here, so the unchecked drawable is shown first.
            if (isCheckable) {
                setImageDrawable(checkedDrawable)
            } else {
                setImageDrawable(uncheckedDrawable)
            }

            // Returning true consumes every touch event, so the view's own touch handling, click
            // listeners included, does not run. Any gesture ending in ACTION_UP toggles, wherever
            // the finger lifts.
            setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // Invert the state
                    val checked = !isCheckable
                    setChecked(checked)
                    onCheckedListener?.onCheckedChanged(checked)
                }
                return@setOnTouchListener true
            }
        }
    }

    /**
     * Stores the state and swaps the image; a null drawable for that state clears the image. The
     * listener is not called.
     */
    fun setChecked(plyAttemptActive: Boolean) {
        isCheckable = plyAttemptActive
        if (plyAttemptActive) {
            setImageDrawable(checkedDrawable)
        } else {
            setImageDrawable(uncheckedDrawable)
        }
    }

    /**
     * The current checked value, as set by setChecked or a tap.
     */
    val checked: Boolean
        get() = isCheckable


    /**
     * Holds one listener; a later setOnCheckedListener call replaces the earlier one.
     */
    private var onCheckedListener: CheckedChangeListener? = null

    fun setOnCheckedListener(listener: CheckedChangeListener) {
        onCheckedListener = listener
    }
}
