// Stand-in for a JSON library internal that R8 merged into the app (the default field excluder);
// called members only. No job of the app reaches it.
package S3

/**
 * Which fields a writer leaves out; [q] is the default, which leaves out none.
 */
class f_2 {
    companion object {
        @JvmField val q = f_2()
    }
}
