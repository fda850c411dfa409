// Stand-in for a Compose text internal that R8 merged into the app's code (a text field value);
// called members only. No job of the app reaches it.
package input

import androidx.compose.ui.text.AnnotatedString

/**
 * The text of a field with its selection (packed as text.Selection reads it).
 */
data class FieldValue(val text: AnnotatedString, val selection: Long)
