// Stand-in for a class R8 renamed and merged into the app's callbacks; called members only. No
// job of the app reaches it.
package G8

import org.json.JSONObject

/**
 * Told the result of a login request: failed, its message, code and field errors.
 */
interface g_2 {
    fun j(failed: Boolean, error: String, code: Int, errors: JSONObject?)
}
