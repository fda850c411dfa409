// Stand-in for a Compose ui internal that R8 merged into the app's code (a row of a float matrix);
// called members only.
package grid

/**
 * A row of [size] floats, all 0 at first; [defaults] is the compiler's mask of defaulted arguments.
 */
class FloatRow(size: Int, defaults: Int) {
    val values: Array<Float> = Array(size) { 0.0f }
}
