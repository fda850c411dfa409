// Stand-in for a Compose runtime internal that R8 merged into the app's code (a scroll state); called members
// only. No job of the app reaches it.
package app.util3

/**
 * A scroll position along one axis: its value and its maximum, each held in a state.
 */
class Axis {
    val valueState = IntState()
    val maxState = IntState()

    fun current(): Int = valueState.value

    class IntState {
        var value: Int = 0

        @JvmName("assignValue")
        fun setValue(value: Int) {
            this.value = value
        }

        fun setIntValue(value: Int) {
            this.value = value
        }
    }
}
