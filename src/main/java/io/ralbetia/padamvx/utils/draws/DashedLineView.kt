/*
 * Custom view that draws one straight line through its centre: vertical when orientation is 0,
 * horizontal otherwise. The init block reads orientation, colour and stroke width from XML
 * attributes. onLayout records the size, and onDraw rebuilds the path on each draw, drawing
 * nothing until both sides are non-zero. The line is dashed only when attribute index 0 supplied
 * the stroke width.
 */
package io.ralbetia.padamvx.utils.draws

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import io.ralbetia.padamvx.R

class DashedLineView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint: Paint
    private val path: Path
    /**
     * Built once, on the first draw with a custom stroke, from the stroke width at that time.
     */
    private var dashPathEffect: DashPathEffect? = null

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var orientation: Int = 1
    private val customStroke: Boolean

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

        path = Path()
        val styledAttributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.DashedLineView, 0, 0)
        try {
            // Indexes 0 to 3 are positions in R.styleable.DashedLineView. Orientation defaults
            // to 1 and colour to cyan.
            orientation = styledAttributes.getInt(2, 1)
            paint.color = styledAttributes.getColor(
                3,
                Color.CYAN
            )
            val dimension =
                styledAttributes.getDimension(0, -1.0f)
            // -1 is the default passed to getDimension, so it marks index 0 as absent. Without it
            // the width comes from index 1, or 50 px if that is absent too.
            this.customStroke = dimension != -1.0f

            if (this.customStroke)
                paint.strokeWidth = dimension
            else
                paint.strokeWidth = styledAttributes.getDimension(
                    1,
                    50f
                )
        } finally {
            styledAttributes.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (viewWidth == 0 || viewHeight == 0) return
        val strokeWidth = paint.strokeWidth
        if (dashPathEffect == null && customStroke) {
            // Dashes of 8 px alternate with gaps of three stroke widths; for example, stroke 4
            // gives 8 on, 12 off.
            dashPathEffect = DashPathEffect(floatArrayOf(8f, 3 * strokeWidth, 8f, 3 * strokeWidth), 0f)
            paint.pathEffect = dashPathEffect
        }

        path.reset()
        if (orientation == 0) {
            val midPoint = viewWidth / 2f
            path.moveTo(midPoint, 0f)
            path.lineTo(midPoint, viewHeight.toFloat())
            canvas.drawPath(path, paint)
        } else {
            val midPoint = viewHeight / 2f
            path.moveTo(0f, midPoint)
            path.lineTo(viewWidth.toFloat(), midPoint)
            canvas.drawPath(path, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Size comes from the layout bounds; for example, left 10 and right 110 give a width of
        // 100.
        viewWidth = right - left
        viewHeight = bottom - top
    }
}
