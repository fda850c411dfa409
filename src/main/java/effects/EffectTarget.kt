// Stand-in for a Compose runtime internal that R8 merged into the app's code (a started effect);
// called members only. No job of the app reaches it.
package effects

/**
 * Something started from a composition effect; once started it reports to listener.
 */
class EffectTarget {
    var listener: EffectListener? = null
    var started = false
        private set

    fun start() {
        started = true
        listener?.onStarted(this)
    }
}
