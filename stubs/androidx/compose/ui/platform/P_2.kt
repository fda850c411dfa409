// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the base of modifier elements that describe themselves to the layout
// inspector; called members only. No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * A modifier element with inspector information (none kept here).
 */
open class P_2
