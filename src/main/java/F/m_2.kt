// Stand-in for a Compose material internal that R8 merged into the app's callbacks (the colours'
// composition local); called members only. No job of the app reaches it.
package F

import I.D0_2

/**
 * [a] gives the theme colours; by default the material light palette.
 */
object m_2 {
    @JvmField val a: D0_2 = D0_2(
        k_2(
            android.graphics.Color.pack(0xFF6200EE.toInt()),
            android.graphics.Color.pack(0xFF000000.toInt()),
            android.graphics.Color.pack(0xFFFFFFFF.toInt())
        )
    )
}
