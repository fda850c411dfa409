// Stand-in for a JOSE library internal that R8 merged into the app (a base64url-encoded value);
// called members only. No job of the app reaches it.
package j5

/**
 * A value as its base64url text.
 */
class b_2(@JvmField val a: String) {
    override fun toString(): String = a
}
