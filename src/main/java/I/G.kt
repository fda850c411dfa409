// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the default frame clock); called
// members only. No job of the app reaches it.
package I


import android.view.Choreographer

/**
 * The frame clock on the main thread's choreographer, d.
 */
object G {
    @JvmField val d: Choreographer = Choreographer.getInstance()
}
