/*
 * Single-argument callback with modes picked by actionId. Mode 0 tests whether an Offer's id
 * equals the stored value. Mode 1 and every other id compare the stored position with a
 * ParagraphInfo's offsets or indices and return -1, 0 or 1.
 */
package app.velbebex.ui

import app.model.Offer
import text.ParagraphInfo

class ParagraphMatcher(val paragraphSpanStart:Int, val actionId:Int):
    (Any) -> Any {

    companion object{
        private val DEFAULT_MODE = 0
        private val PARAGRAPH = 1
    }

    override operator fun invoke(span: Any): Any = when(actionId){
        DEFAULT_MODE-> (span as Offer).id == paragraphSpanStart
        PARAGRAPH-> checkParagraph(span as ParagraphInfo)
        else-> checkSpan(span as ParagraphInfo)
    }

    /**
     * Checks the protected val paragraphSpanStart. If it is between the start and the end of the
     * paragraph return 0.
     */
    private fun checkParagraph(paragraph: ParagraphInfo): Int {
        // Example: with start 10 and end 20, position 5 gives 1, position 20 gives -1 and position
        // 15 gives 0.
        return if (paragraph.startOffset > paragraphSpanStart) {
            1
        } else if (paragraph.endOffset <= paragraphSpanStart) {
            -1
        } else {
            0
        }
    }

    /**
     * Same three-way result as checkParagraph, but measured against startIndex and endIndex.
     */
    private fun checkSpan(paragraph: ParagraphInfo): Int {
        return if (paragraph.startIndex > paragraphSpanStart) {
            1
        } else if (paragraph.endIndex <= paragraphSpanStart) {
            -1
        } else {
            0
        }
    }
}
