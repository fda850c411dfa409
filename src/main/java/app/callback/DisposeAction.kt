// Stand-in for Compose lambdas that R8 merged into the app's callbacks (the dispose actions of
// disposable effects); called members only. No job of the app reaches it.
package app.callback

/**
 * What a disposable effect returns: releases target when the effect leaves the composition.
 */
class DisposeAction(@JvmField val kind: Int, @JvmField val target: Any?)
