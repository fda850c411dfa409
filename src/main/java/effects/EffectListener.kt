// Stand-in for a Compose runtime internal that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package effects

/**
 * Told when an effect target starts.
 */
fun interface EffectListener {
    fun onStarted(target: EffectTarget)
}
