/*
 * Builds size and alignment modifier values and chains them onto a k_2 with v. Full fill, full
 * width, centre and start instances are cached, so repeated calls reuse one object.
 */
package app.layout

import A.N_2
import A.O_2
import A.S_2
import A.g_2
import A.s_2
import A.u_2
import U.a_2
import U.d_2
import U.k_2

object SizeModifiers {

    /**
     * Pairs the alignment with a MultiLambda of id 0, whose branch asks that same alignment for
     * the offset.
     */
    fun fillWith(alignment: d_2, isMax: Boolean) =
        S_2(s_2.Both, isMax, MultiLambda(0, alignment), alignment, g_2(1, 5))

    fun k_2.defaultMinSize(minWidth: Float, minHeight: Float) =
        this.v(O_2(minWidth, minHeight))

    fun k_2.fillMaxSize() =
        this.v(fillBoth)

    val fillBoth = u_2(s_2.Both, 1.0f, g_2(3, 1.0f))

    fun k_2.fillMaxWidth(fraction: Float) =
        this.v(if (fraction == 1f) fillWidth else u_2(s_2.Horizontal, fraction, g_2(4, fraction)))

    fun k_2.sizeIn(
        minWidth: Float,
        minHeight: Float,
        maxWidth: Float = Float.NaN
    ) =
        this.v(N_2(minWidth, minHeight, maxWidth, Float.NaN, true))

    fun k_2.wrapContentSize(alignment: d_2) =
        this.v((when (alignment) {
            a_2.c -> centerAligned
            a_2.a -> startAligned
            else -> fillWith(alignment, false)
        }))

    val centerAligned: S_2 = fillWith(a_2.c, false)

    val startAligned: S_2 = fillWith(a_2.a, false)

    val fillWidth = u_2(s_2.Horizontal, 1.0f, g_2(4, 1.0f))
}
