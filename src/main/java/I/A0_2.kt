// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the state factories); called
// members only. No job of the app reaches it.
package I


/**
 * Makes state holders.
 */
object A0_2 {
    /** A new state holding value under the given policy. */
    fun a(value: Any?, policy: Any?): a0_2 = a0_2(value)

    /** A remembered state that always holds the latest value passed in. */
    fun c(value: Any?, composer: v_2): a0_2 {
        composer.O(-1519466239)
        var state = composer.x()
        if (state === i.a) {
            state = a0_2(value)
            composer.Y(state)
        }
        (state as a0_2).value = value
        composer.p(false)
        return state
    }
}
