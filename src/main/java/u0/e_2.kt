// Stand-in for a Compose ui-text internal that R8 merged into the app's callbacks (a font weight); called
// members only. No job of the app reaches it.
package u0


/**
 * A font weight from 1 to 1000.
 */
class e_2(@JvmField val a: Int) {
    companion object {
        /** The normal weight, 400. */
        @JvmField val x: e_2 = e_2(400)
    }
}
