// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the effect helpers); called
// members only. No job of the app reaches it.
package I


import kotlinx.coroutines.CoroutineScope

/**
 * Effect helpers: the composition's coroutine scope, and a disposable effect keyed by one value.
 */
object x_2 {
    fun v(composer: v_2): CoroutineScope = CoroutineScope(composer.b.f())

    /** Runs effect once for key; the dispose action it returns is kept by the caller. */
    fun b(key: Any?, effect: Function1<Any?, Any?>, composer: v_2) {
        composer.O(-1371986847)
        if (composer.e(key)) effect.invoke(null)
        composer.p(false)
    }
}
