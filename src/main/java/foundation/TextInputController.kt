// Stand-in for a Compose foundation internal that R8 merged into the app's code (a text field's
// input state); called members only. No job of the app reaches it.
package foundation

import text.InputValue

/**
 * Holds the callback told each new value of a text input.
 */
class TextInputController(var onValueChange: (InputValue) -> Unit = {})
