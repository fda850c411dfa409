// Stand-in for a Compose runtime internal that R8 merged into the app's code (a frame awaiter); called members
// only. No job of the app reaches it.
package runtime

/**
 * Waits for the next frame.
 */
open class FrameWaiter {
    /** Called with the frame time once the frame comes. */
    open fun onFrame(frameTime: Long) {}
}
