package app.api

import org.json.JSONObject

/**
 * A backend answer's success callback. Kind 13, the Payzone initialization, hands the answer's
 * JSON on to [callback].
 */
class ResultCallback(private val callback: (Any?) -> Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(data: Any?): Any? = callback(data as JSONObject)
}
