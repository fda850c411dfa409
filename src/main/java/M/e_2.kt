// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a persistent map builder); called
// members only. No job of the app reaches it.
package M

/**
 * Builds a map from [base] and the entries put; [a] gives the result.
 */
class e_2(base: c_2) {
    private val entries = LinkedHashMap(base.map)

    fun put(key: Any?, value: Any?) {
        entries[key] = value
    }

    fun a(): c_2 = c_2(LinkedHashMap(entries))
}
