package app.util3

import androidx.fragment.app.Fragment

/**
 * Action run when an error alert is closed; kind 26 leaves the fragment's screen.
 */
class ActionLambda(val kind: Int, val target: Any?) : () -> Unit {
    override fun invoke() {
        if (kind == 26) {
            (target as Fragment).parentFragmentManager.popBackStack()
        }
    }
}
