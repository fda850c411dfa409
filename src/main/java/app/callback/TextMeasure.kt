/*
 * Lays out `text` with the given style and density and returns the two measured sizes packed into
 * one Long by v1.a_2.b. The resource loader is accepted but not read.
 */
package app.callback

import kotlin.math.ceil

public object TextMeasure {
    public fun measureTextSize(style: q0.t_2, density: B0.b_2, resourceLoader: u0.b_2, text: String, lineCount: Int): Long {
        val emptyItems = w8.q_2.c
        val paragraph = x0.f_2()
        val layout = x0.b_2(text, style, emptyItems, emptyItems, paragraph, density)
        val measured = x0.a_2(layout, lineCount, false, Float.POSITIVE_INFINITY)

        // Each size is rounded up before conversion, so 12.3 becomes 13.0.
        return v1.a_2.b(I8.a_2.D(ceil(layout.a().toDouble()).toFloat()), I8.a_2.D(ceil(measured.a().toDouble()).toFloat()))
    }

    public val lineHeightSample: String = P8.n_2.U(10, "H")

}
