package app.math

/**
 * Integer step used by EnumNames' hash sums: the running hash times its factor, wrapping on Int
 * overflow (e.g. hash(3, 31) is 93).
 */
object MathOpsC {
    @JvmStatic
    fun hash(value: Int, factor: Int): Int = value * factor
}
