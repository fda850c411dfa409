package app.text

/**
 * A text as an input field holds it: the text and its selection, from [selectionStart] to
 * [selectionEnd] (equal ends put the cursor there with nothing selected).
 */
class TextValue(val text: String, val selectionStart: Int, val selectionEnd: Int)
