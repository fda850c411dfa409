// Stand-in for a library internal that R8 merged into the app (a reusable state object: a counter
// a, a size b and four values c to f); called members only. No job of the app reaches it.
package ya

class x_2 : t_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = 0
    @JvmField var d = 0
    @JvmField var e = 0
    @JvmField var f = 0
}
