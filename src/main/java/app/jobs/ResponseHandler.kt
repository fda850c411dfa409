/*
 * Single-argument callback whose mode is fixed by the constructor used. Mode 0 logs a JSON
 * response and passes it on, and mode 1 starts a SEPA payment through StripePayment. The fields
 * are typed loosely and are cast back in invoke according to mode.
 */
package app.jobs

import app.functions.BinaryAction
import app.functions.Callback
import app.core.ApiClient
import app.logging.NetworkLogger
import app.forms.MultiRoleHandler
import app.functional.UnitValue
import app.layout.HashUtils
import app.payment.flow.StripePayment
import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import payment.SepaAccount

class ResponseHandler : Lambda<Any?>, Callback {
    /**
     * Set to 0 by the logging constructor and to 1 by the payment constructor; invoke treats any
     * value other than 0 as the payment mode.
     */
    val mode: Int
    val client: Any
    val code: Int
    val payload: Any
    val extra: Any?
    val callback: Callback

    constructor(
        client: ApiClient,
        code: Int,
        payload: String,
        extra: Map<*, *>,
        callback: Callback
    ) : super(1) {
        this.mode = 0
        this.client = client
        this.code = code
        this.payload = payload
        // In this mode payload holds the endpoint and extra holds the headers, which are logged
        // through toString.
        this.extra = extra
        this.callback = callback
    }

    constructor(
        client: StripePayment,
        code: Int,
        payload: MultiRoleHandler,
        callback: Callback,
        extra: BinaryAction
    ) : super(1) {
        this.mode = 1
        this.client = client
        this.code = code
        this.payload = payload
        this.callback = callback
        // In this mode payload is a MultiRoleHandler whose target must be a SepaAccount, and extra
        // is the action passed on to payWithSepa.
        this.extra = extra
    }

    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val response = value as JSONObject
                NetworkLogger.logResponse(
                    HashUtils.nameOf(code),
                    payload as String,
                    extra.toString(),
                    response
                )
                callback.invoke(response)
            }
            else -> {
                // The value must be a String here.
                val token = value as String
                val target = (payload as MultiRoleHandler).target as SepaAccount
                (client as StripePayment).payWithSepa(
                    code,
                    target,
                    callback,
                    extra as BinaryAction
                )
            }
        }
        return UnitValue.INSTANCE
    }
}
