/*
 * Node class holding a one-argument function callback and adding no members of its own.
 */
package focus

import androidx.compose.ui.platform.P_2
import U.j_2

class FocusCallbackNode(private val callback: Function1<*, *>) : P_2(), j_2
