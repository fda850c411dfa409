// Stand-in for a Compose text internal that R8 merged into the app's code (the text painter);
// called members only. No job of the app reaches it.
package painter

import drawing.DrawCanvas
import text.TextLayout

/**
 * Paints a laid-out text.
 */
object TextDrawing {
    /** Draws each paragraph's layout at its top. */
    fun paint(canvas: DrawCanvas, layout: TextLayout) {
        for (info in layout.multiParagraph.paragraphInfos) {
            val save = canvas.canvas.save()
            canvas.canvas.translate(0f, info.top)
            info.paragraph.textLayout.layout.draw(canvas.canvas)
            canvas.canvas.restoreToCount(save)
        }
    }
}
