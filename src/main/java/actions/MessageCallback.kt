package actions

import verify.VerificationController

/**
 * Success callback of a sent verification message: hands the code that went out to onSent.
 * kind is the caller's variant.
 */
class MessageCallback(val controller: VerificationController, val onSent: Any?, val code: String, val kind: Int) :
    (Any?) -> Any? {
    override fun invoke(response: Any?): Any? = (onSent as ((Any?) -> Any?)?)?.invoke(code)
}
