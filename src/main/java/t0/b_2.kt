// Stand-in for a Compose ui-text internal that R8 merged into the app's callbacks (a typeface span); called
// members only. No job of the app reaches it.
package t0


import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws its text with a typeface.
 */
class b_2(@JvmField val a: Int, @JvmField val b: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = b
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = b
    }
}
