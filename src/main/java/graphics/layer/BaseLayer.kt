// Stand-in for a Lottie internal (shape content) copied into the app; called members only. No job of
// the app reaches it.
package graphics.layer

/**
 * A layer of an animation, which draws its contents.
 */
open class BaseLayer
