// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the holder of the platform's composition locals (density, view
// configuration), read through the app's stand-in composer I.v_2; called members only. No job of
// the app reaches it.
package androidx.compose.ui.platform

/**
 * The composition locals of the screen density (e) and the view configuration (m), each holding
 * its default.
 */
object M_2 {
    @JvmField
    val e = I.D0_2(B0.b_2())

    @JvmField
    val m = I.D0_2(g0_2())
}
