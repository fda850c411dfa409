// Stand-in for a Lottie internal (shape content) copied into the app; called members only. No job of
// the app reaches it.
package graphics.animatable

/**
 * A colour (or opacity) given by keyframes.
 */
class AnimatableColorValue(val keyframes: List<Any?>)
