// Stand-in for a Compose text internal that R8 merged into the app's code (an edited text field
// value); called members only. No job of the app reaches it.
package textfield

/**
 * The text being edited with its selection.
 */
data class EditValue(val text: String = "", val selectionStart: Int = 0, val selectionEnd: Int = 0)
