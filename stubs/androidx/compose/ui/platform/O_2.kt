// Stand-in for an obfuscated class name inside androidx.compose.ui.platform that the served ui
// 1.0.0 does not hold: the target a disposable effect releases (DisposeAction kind 4); its callers
// use no member. No job of the app reaches it.
package androidx.compose.ui.platform

/**
 * What the effect's dispose action lets go of.
 */
open class O_2
