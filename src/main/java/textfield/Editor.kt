// Stand-in for a Compose text internal that R8 merged into the app's code (a text field's key input
// handler); called members only. No job of the app reaches it.
package textfield

import androidx.compose.ui.text.AnnotatedString
import input.Edit
import input.FieldValue
import io.sentry.internal.debugmeta.c_2
import text.Selection

/**
 * Applies key commands to the field whose value [state] holds; [undoHistory] keeps past values.
 */
class Editor(val state: State, val singleLine: Boolean, val undoHistory: UndoHistory? = UndoHistory()) {
    val selectionManager: SelectionManager = SelectionManager(this)

    /** Replaces the selection with the edit's text, the cursor after it. */
    fun applyCommand(edit: Edit) {
        val value = state.value
        val text = value.text.text
        val start = Selection.min(value.selection)
        val end = Selection.max(value.selection)
        val cursor = start + edit.text.length
        state.onValueChange.invoke(FieldValue(AnnotatedString(text.substring(0, start) + edit.text + text.substring(end)), Selection.pack(cursor, cursor)))
    }

    /** The field's current value and what receives a changed one. */
    class State(var value: FieldValue, val onValueChange: (FieldValue) -> Unit)

    /** Copies, cuts and pastes the selection through [clip]. */
    class SelectionManager(private val editor: Editor) {
        var clip: String? = null

        fun copy(cancelSelection: Boolean) {
            val value = editor.state.value
            clip = value.text.text.substring(Selection.min(value.selection), Selection.max(value.selection))
            if (cancelSelection) {
                val end = Selection.max(value.selection)
                editor.state.onValueChange.invoke(value.copy(selection = Selection.pack(end, end)))
            }
        }

        fun paste() {
            val text = clip ?: return
            editor.applyCommand(Edit(text, 1))
        }

        fun cut() {
            copy(false)
            editor.applyCommand(Edit("", 1))
        }
    }

    /**
     * Past values ([undoStack]) and undone ones ([redoStack]), as stacks of c_2 entries (d the
     * entry below, q the value); [storedCharacters] counts the text kept in the undo stack.
     */
    class UndoHistory {
        var undoStack: c_2? = null
        var redoStack: c_2? = null
        var storedCharacters: Int = 0

        /** Pushes value unless it is already on top; a new value clears the redo stack. */
        fun makeSnapshot(value: FieldValue) {
            val top = undoStack
            if (top != null && top.q == value) return
            undoStack = c_2(top, value)
            storedCharacters += value.text.text.length
            redoStack = null
        }
    }
}
