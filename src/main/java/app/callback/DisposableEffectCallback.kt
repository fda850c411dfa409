// Stand-in for a Compose foundation lambda that R8 merged into the app's callbacks (the clickable's
// press cleanup); called members only. No job of the app reaches it.
package app.callback

import kotlin.jvm.internal.Lambda

/**
 * Run as a disposable effect keyed by the interaction source; clears the remembered press state.
 */
class DisposableEffectCallback(
    @JvmField val state: I.a0_2,
    @JvmField val source: z.i,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? {
        state.value = null
        return Unit
    }
}
