// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a read-only
// snapshot that reports its reads); called members only. No job of the app reaches it.
package S

/**
 * A read-only snapshot whose reads go to [readObserver].
 */
class f_2(id: Int, invalid: k_2, val readObserver: (Any?) -> Any?) : g_2(id, invalid)
