// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (the default indication); called
// members only. No job of the app reaches it.
package x


/**
 * The indication used when none is given.
 */
object n_2 {
    @JvmField val c: s_2 = s_2()
}
