package animation.listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * An adapter class for responding to the end event of an animation.
 */
class ActionAnimatorListener(
    /**
     * The action to execute when the animation ends.
     */
    private val action: () -> Unit,
    private val kind: Int
) :
    AnimatorListenerAdapter() {
    /**
     * Executes the action when the animation ends.
     *
     * @param animation The animation that has ended.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Every kind runs the same action, so kind does not change the behaviour.
        when(kind) {
            0 -> action.invoke()
            else -> action.invoke()
        }
    }
}
