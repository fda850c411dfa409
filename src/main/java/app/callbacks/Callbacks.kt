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
 * A request's error callback: the message, the code and the answer's JSON body, if any.
 */
typealias ErrorCallback = (String, Int, JSONObject?) -> Unit
