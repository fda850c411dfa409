// Stand-in for a Compose ui-text internal that R8 merged into the app's callbacks (the typeface resolver); called
// members only. No job of the app reaches it.
package x0


import android.graphics.Typeface

/**
 * Finds the typeface for a family, weight, style and synthesis.
 */
object f_2 {
    fun a(family: Any?, weight: u0.e_2, style: Int, synthesis: Int): Typeface {
        val bold = weight.a >= 600
        val italic = style == 1
        val typefaceStyle = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        return Typeface.create(family as? Typeface ?: Typeface.DEFAULT, typefaceStyle)
    }
}
