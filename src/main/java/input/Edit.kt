// Stand-in for a Compose text internal that R8 merged into the app's code (an edit that commits
// text); called members only. No job of the app reaches it.
package input

/**
 * Replaces the selection with [text], leaving the cursor [newCursorPosition] after it (1: at its end).
 */
class Edit(val text: String, val newCursorPosition: Int)
