// Stand-in for a Compose runtime internal that R8 merged into the app's code (an effect's disposal
// handle); called members only. No job of the app reaches it.
package effects

/**
 * Returned by an effect; disposing it ends the effect.
 */
class EffectDisposable {
    var disposed = false
        private set

    fun dispose() {
        disposed = true
    }
}
