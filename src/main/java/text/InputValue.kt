// Stand-in for a Compose text internal that R8 merged into the app's code (a text field value);
// called members only. No job of the app reaches it.
package text

/**
 * The text of an input with its selection.
 */
data class InputValue(val text: String = "", val selectionStart: Int = 0, val selectionEnd: Int = 0)
