/*
 * Node that holds a ProfileInfo focus requester and adds no members of its own.
 */
package focus

import androidx.compose.ui.platform.P_2
import U.j_2

class FocusRequesterNode(private val focusRequester: ProfileInfo) : P_2(), j_2
