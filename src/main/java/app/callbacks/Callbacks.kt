package app.callbacks

import org.json.JSONObject

/**
 * A callback that receives two values, such as an error's message and code.
 */
typealias BinaryAction = (Any?, Any?) -> Unit

/**
 * A callback that receives one value.
 */
typealias Callback = (Any?) -> Any?

/**
 * A callback that receives the four parts of a parsed answer.
 */
typealias CardSubmitFunction = (Any?, Any?, Any?, Any?) -> Unit

/**
 * A request's error callback: the message, the code and the answer's JSON body, if any. It can be
 * handed to a request as a plain three-value callback.
 */
interface ErrorCallback : (Any?, Any?, Any?) -> Any? {
    fun invoke(err: String, errCode: Int, body: JSONObject?)

    override fun invoke(message: Any?, code: Any?, body: Any?): Any? {
        invoke(message as String, (code as Number).toInt(), body as JSONObject?)
        return Unit
    }
}
