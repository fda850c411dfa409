package app.math

/**
 * Integer step used by EnumNames: reduces a value modulo a positive divisor, always giving a
 * result in 0 until divisor (e.g. reduce(-1, 7) is 6).
 */
object MathOpsA {
    @JvmStatic
    fun reduce(value: Int, divisor: Int): Int = Math.floorMod(value, divisor)
}
