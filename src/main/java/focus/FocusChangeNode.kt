/*
 * Node that takes an ActionCallback and keeps it as a one-argument function field.
 */
package focus

import androidx.compose.ui.platform.P_2
import app.clicks.ActionCallback
import U.j_2

class FocusChangeNode(callback: ActionCallback) : P_2(), j_2 {
    private val callback: Function1<*, *> = callback
}
