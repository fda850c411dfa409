// Stand-in for a Compose foundation lambda that R8 merged into the app's callbacks (the clickable's
// pointer input block); called members only. No job of the app reaches it.
package app.callback

import kotlinx.coroutines.CoroutineScope

/**
 * The pointer input block of a clickable: the scope, press state, interaction source and the
 * latest click callback it was made with.
 */
class PointerInputCallback(
    @JvmField val scope: CoroutineScope,
    @JvmField val state: I.a0_2,
    @JvmField val source: z.i,
    @JvmField val onClick: I.a0_2,
    @JvmField val continuation: Any?,
)
