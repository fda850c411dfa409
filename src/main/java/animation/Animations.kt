// Stand-in for a Compose animation internal that R8 merged into the app's code (the animation steps); called members
// only. No job of the app reaches it.
package animation


/**
 * Moves animations along.
 */
object Animations {
    /** Copies the frame's current value into data. */
    fun updateState(frame: AnimationFrame, data: AnimationStateData) {
        data.value.update(frame.value.getValue())
    }

    /**
     * Advances frame to frameTime. Without a timeline here the animation lands on the plan's
     * target at once, then data and onFrame see it and the frame stops running.
     */
    fun doFrame(frame: AnimationFrame, frameTime: Long, plan: AnimationPlan, data: AnimationStateData, onFrame: (Any?) -> Any?) {
        frame.value.update(plan.target ?: frame.value.getValue())
        updateState(frame, data)
        onFrame.invoke(frame)
        frame.running.update(false)
    }
}
