/*
 * Shows one tutorial step over an activity. show measures the focus view's rectangle in the
 * window, builds an Overlay that paints the background colour everywhere but a hole around that
 * rectangle, adds the custom view, and attaches the layer to the decor view. hide detaches the
 * layer, then calls the options' listener and then the callback given to show. A second hide does
 * nothing until show runs again.
 */
package showcase

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import showcaseconfig.ShowCaseConfig
import showcaseconfig.ShowCaseOptions

/**
 * One tutorial step: a coloured layer over the activity with a hole around the focus view, and
 * the config's custom view over it. A tap on the custom view (or, with closeOnTouch, anywhere)
 * dismisses it.
 */
class ShowCase(val activity: Activity, val config: ShowCaseConfig, val options: ShowCaseOptions) {
    private var layer: View? = null
    private var onDismiss: (() -> Unit)? = null
    private val focus = RectF()

    /** The vertical centre of the focus view, in the window. */
    fun getFocusCenterY(): Int = focus.centerY().toInt()

    fun show(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
        // When the target is not a View, focus keeps its last value (empty at first), so onDraw
        // cuts no hole.
        val focusView = config.popupManager?.target as? View
        if (focusView != null) {
            val location = IntArray(2)
            focusView.getLocationInWindow(location)
            // For example, a 80x60 view at (40,100) gives the rect 40,100 to 120,160.
            focus.set(location[0].toFloat(), location[1].toFloat(), (location[0] + focusView.width).toFloat(),
                (location[1] + focusView.height).toFloat())
        }
        val overlay = Overlay(activity, focus, config)
        overlay.fitsSystemWindows = config.fitSystemWindows
        // Without closeOnTouch the layer is still clickable, so taps don't reach the views under
        // it.
        if (config.closeOnTouch) overlay.setOnClickListener { hide() } else overlay.isClickable = true
        if (config.customViewRes != 0) {
            val custom = LayoutInflater.from(activity).inflate(config.customViewRes, overlay, false)
            overlay.addView(custom)
            custom.setOnClickListener { hide() }
            config.viewInflateListener?.onViewInflated(custom)
        }
        (activity.window.decorView as ViewGroup).addView(overlay)
        layer = overlay
    }

    fun hide() {
        val overlay = layer ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        layer = null
        options.listener?.invoke()
        onDismiss?.invoke()
    }

    /** The coloured layer, with the hole cut around the focus. */
    private class Overlay(context: Context, val focus: RectF, val config: ShowCaseConfig) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = config.backgroundColor }

        init {
            // FrameLayout skips onDraw unless this is cleared, so the layer would not paint.
            setWillNotDraw(false)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        override fun onDraw(canvas: Canvas) {
            val path = Path()
            // EVEN_ODD leaves the shape covered twice unfilled, which makes the hole.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (!focus.isEmpty) {
                if (config.focusShape == ShowCaseShape.CIRCLE) {
                    // The radius is half the larger side: 80x60 gives 40, spanning the full width.
                    path.addCircle(focus.centerX(), focus.centerY(), maxOf(focus.width(), focus.height()) / 2, Path.Direction.CW)
                } else {
                    // roundRectRadius is in dp: 8 at density 2.5 gives 20 pixels.
                    val radius = config.roundRectRadius * resources.displayMetrics.density
                    path.addRoundRect(focus, radius, radius, Path.Direction.CW)
                }
            }
            canvas.drawPath(path, paint)
        }
    }
}
