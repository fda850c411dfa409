// Stand-in for a Compose text internal that R8 merged into the app's code (one paragraph of a
// multi-paragraph text layout); called members only. No job of the app reaches it.
package text

import android.text.Layout

/**
 * A paragraph covering the characters startIndex until endIndex of the whole text, laid out
 * [top] pixels below the first one.
 */
class ParagraphEntry(val paragraph: Paragraph, val startIndex: Int, val endIndex: Int, val top: Float) {
    /** A whole-text index as an index inside this paragraph. */
    fun toLocalIndex(index: Int): Int = index.coerceIn(startIndex, endIndex) - startIndex

    /** The paragraph's text and its platform layout. */
    class Paragraph(val intrinsics: Intrinsics, val textLayout: TextLayout) {
        class Intrinsics(val text: String)

        class TextLayout(val layout: Layout)
    }
}
