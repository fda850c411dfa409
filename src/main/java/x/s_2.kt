// Stand-in for a Compose foundation internal that R8 merged into the app's callbacks (an indication); called
// members only. No job of the app reaches it.
package x


/**
 * Shows interactions such as presses.
 */
open class s_2 {
    /** The remembered instance for source. */
    open fun a(source: z.i, composer: I.v_2): t_2 {
        composer.O(-1225364153)
        var instance = composer.x()
        if (instance === I.i.a) {
            instance = t_2()
            composer.Y(instance)
        }
        composer.p(false)
        return instance as t_2
    }
}
