// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the view configuration handed to a pointer input filter; its callers use no
// member. No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * The touch settings (slop, timeouts) of the view; none is read by the app.
 */
open class g0_2
