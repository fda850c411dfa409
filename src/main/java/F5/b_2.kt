// Stand-in for an obfuscated library interface that R8 merged into the app (a listener for JSON
// batches); called members only. No job of the app reaches it.
package F5

import org.json.JSONArray

/**
 * Told about JSON batches and about the start and end of a pass.
 */
interface b_2 {
    fun b(array: JSONArray)

    fun f(array: JSONArray)

    fun p(array: JSONArray)

    fun h()

    fun n()
}
