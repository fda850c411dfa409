// Stand-in for a Compose text internal that R8 merged into the app's code (the selection a key
// command prepares on a text field's value); called members only. No job of the app reaches it.
package commands

import androidx.compose.ui.text.AnnotatedString
import input.FieldValue
import text.Selection
import text.TextLayout
import textfield.FieldState

/**
 * Moves the caret and selection over [value]'s text; lines are the text's '\n'-separated lines.
 */
class CommandContext(
    val value: FieldValue,
    val textLayoutResult: TextLayout?,
    val layoutProxy: FieldState.LayoutProxy?,
    val state: Movement,
    private val ltr: Boolean = true
) {
    var text: AnnotatedString = value.text
    var selection: Long = value.selection

    private val caret: Int get() = Selection.end(selection)

    fun isLtr(): Boolean = ltr

    fun setSelection(start: Int, end: Int) {
        selection = Selection.pack(start, end)
    }

    private fun moveTo(offset: Int) = setSelection(offset, offset)

    fun movePrevChar() = moveTo(Math.max(0, caret - 1))

    fun moveNextChar() = moveTo(Math.min(text.text.length, caret + 1))

    fun moveLeft() = if (ltr) movePrevChar() else moveNextChar()

    fun moveRight() = if (ltr) moveNextChar() else movePrevChar()

    fun movePrevWord() {
        var i = caret
        while (i > 0 && !text.text[i - 1].isLetterOrDigit()) i--
        while (i > 0 && text.text[i - 1].isLetterOrDigit()) i--
        moveTo(i)
    }

    fun moveNextWord() {
        var i = caret
        val s = text.text
        while (i < s.length && !s[i].isLetterOrDigit()) i++
        while (i < s.length && s[i].isLetterOrDigit()) i++
        moveTo(i)
    }

    private fun lineStart(offset: Int): Int = text.text.lastIndexOf('\n', offset - 1) + 1

    private fun lineEnd(offset: Int): Int = text.text.indexOf('\n', offset).let { if (it < 0) text.text.length else it }

    fun moveLineStart() = moveTo(lineStart(caret))

    fun moveLineEnd() = moveTo(lineEnd(caret))

    fun movePrevParagraph() = moveTo(if (caret > 0) lineStart(caret - 1) else 0)

    fun moveNextParagraph() = moveTo(if (caret < text.text.length) lineEnd(caret + 1) else caret)

    /** The offset in the same column of the line lines away (-1 up, 1 down). */
    fun lineOffset(layout: TextLayout, lines: Int): Int {
        var start = lineStart(caret)
        val column = caret - start
        repeat(Math.abs(lines)) {
            start = if (lines < 0) {
                if (start == 0) return 0
                lineStart(start - 1)
            } else {
                val end = lineEnd(start)
                if (end >= text.text.length) return text.text.length
                end + 1
            }
        }
        return Math.min(start + column, lineEnd(start))
    }

    /** The start of the text for a page up (-1), its end for a page down. */
    fun pageOffset(proxy: FieldState.LayoutProxy, pages: Int): Int = if (pages < 0) 0 else text.text.length

    /** Extends the selection from where it started to the caret. */
    fun selectMovement() {
        selection = Selection.pack(Selection.start(value.selection), caret)
    }

    fun deleteSelection() {
        val min = Selection.min(selection)
        val max = Selection.max(selection)
        text = AnnotatedString(text.text.removeRange(min, max))
        moveTo(min)
    }

    /** The x position the caret keeps over vertical moves, cleared by other moves. */
    class Movement {
        var cachedX: Float? = null
    }
}
