/*
 * Base for buttons whose disableButClickable flag, read from XML attributes, controls an installed
 * touch listener. When the flag is true, the listener consumes every touch and performs the click
 * itself on release. When it is false, the listener returns false, so the button's normal touch
 * handling runs. setIsDisableButClickable also swaps the background to match the flag.
 */
package widget

import helper.ToastHelper
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.StyleRes
import androidx.appcompat.widget.q_2
import io.ralbetia.padamvx.R
import androidx.appcompat.view.ContextThemeWrapper

/**
 * The style resource serves as the theme of a ContextThemeWrapper, and 0 goes to the parent as its
 * default style attribute.
 */
abstract class StyledDisableButton(context: Context, attrs: AttributeSet?, @StyleRes defStyleAttr: Int) :
        q_2(ContextThemeWrapper(context, defStyleAttr), attrs, 0) {
    @JvmField
    var disableButClickable = false

    /**
     * Without attrs, no touch listener is installed, so later changes to the flag have no effect
     * on touches.
     */
    init {
        if (attrs != null) {
            val ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.StyledDisableButton, 0, 0)

            // Index 0 of the styleable is the flag; when it is absent, it defaults to false.
            disableButClickable = ta.getBoolean(0, false)
            ta.recycle()

            // performClick runs when the touch is released while the event is consumed; otherwise the
            // button's own click handling fires. The parent may not intercept the gesture.
            setOnTouchListener { view, event ->
                if (disableButClickable && event.action == MotionEvent.ACTION_UP) view.performClick()
                // This runs on every touch event, keeping parents such as scroll containers from
                // taking over the gesture.
                view.parent.requestDisallowInterceptTouchEvent(true)
                disableButClickable
            }
        }
    }

    fun setAccessibleColor(color: Int) {
        setTextColor(ToastHelper.resolveColor(color))
    }

    /**
     * This changes only the flag; the background stays as it was, unlike setIsDisableButClickable.
     */
    fun setDisableButClickable(disableButClickable: Boolean) {
        this.disableButClickable = disableButClickable
    }

    /**
     * The clickable state gets the round_clickable_blue background and the other state gets
     * round_not_clickable_blue, before the flag is stored.
     */
    fun setIsDisableButClickable(disableButClickable: Boolean) {
        if (disableButClickable) setBackgroundResource(R.drawable.round_clickable_blue)
        else setBackgroundResource(R.drawable.round_not_clickable_blue)
        this.disableButClickable = disableButClickable
    }
}
