// Stand-in for a Compose text internal that R8 merged into the app's code (the state of a text
// field); called members only. No job of the app reaches it.
package textfield

import android.graphics.Paint
import text.TextLayout

/**
 * A text field's layout, once laid out ([layoutProxy]), and the paint of its selection highlight.
 */
class FieldState {
    var layoutProxy: LayoutProxy? = null
    val selectionPaint: Paint = Paint()

    /** The field's text layout. */
    class LayoutProxy(val layoutResult: TextLayout)
}
