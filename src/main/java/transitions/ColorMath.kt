// Stand-in for the colour matrix of Compose animation's colour converter (not on the class path);
// called members only. No job of the app reaches it.
package transitions

/**
 * The matrix that takes cone responses (l, a, b cubed) back to CIE XYZ: the inverse of the
 * Oklab XYZ-to-LMS matrix, stored by rows.
 */
object ColorMath {
    private val toLms = floatArrayOf(
        0.8189330101f, 0.3618667424f, -0.1288597137f,
        0.0329845436f, 0.9293118715f, 0.0361456387f,
        0.0482003018f, 0.2643662691f, 0.6338517070f
    )

    val matrix: FloatArray = invert(toLms)

    /** Row row of m times the vector (x, y, z). */
    fun multiplyRow(row: Int, x: Float, y: Float, z: Float, m: FloatArray): Float =
        m[row * 3] * x + m[row * 3 + 1] * y + m[row * 3 + 2] * z

    private fun invert(m: FloatArray): FloatArray {
        val a = m[0]; val b = m[1]; val c = m[2]
        val d = m[3]; val e = m[4]; val f = m[5]
        val g = m[6]; val h = m[7]; val i = m[8]
        val det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g)
        return floatArrayOf(
            (e * i - f * h) / det, (c * h - b * i) / det, (b * f - c * e) / det,
            (f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
            (d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det
        )
    }
}
