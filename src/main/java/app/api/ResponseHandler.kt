/*
 * Converts a raw response into the argument for the caller's one-argument callback, choosing the
 * conversion by kind. Kinds 0 to 5 read a JSONObject and pass on one field, the whole object, or a
 * model built from it. Kinds 6, 9 and 11 ignore the data and pass null, while 7, 8 and 10 parse a
 * JSON string first. Kinds 12, 13, 18, 19 and any kind not listed return a value built by or taken
 * from the callback; all others return Unit.
 */
package app.api

import app.model.Contact
import app.model.Customer
import app.model.PaymentMethod2
import app.trip.search.Item
import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONObject

class ResponseHandler(private val callback: (Any?) -> Any?, private val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(data: Any?): Any? {
        val jsonResponse: JSONObject
        when (kind) {
            0 -> {
                jsonResponse = data as JSONObject

                // getString throws JSONException when the key is missing, so the callback is not
                // reached; the same holds for the other field reads below.
                val newToken = jsonResponse.getString("token")
                callback(newToken)
            }
            1 -> {
                jsonResponse = data as JSONObject

                val message = jsonResponse.getString("comment")
                callback(message)
            }
            2 -> {
                jsonResponse = data as JSONObject

                val contact = Contact(jsonResponse)
                callback(contact)
            }
            3 -> {
                jsonResponse = data as JSONObject

                val customer = Customer(jsonResponse.getJSONObject("user"))
                callback(customer)
            }
            4 -> {
                jsonResponse = data as JSONObject

                callback(jsonResponse)
            }
            5 -> {
                jsonResponse = data as JSONObject

                val comment = jsonResponse.getString("message")
                callback(comment)
            }
            6 -> callback(null as Any?)
            7 -> {
                // Here data must be the raw response text, not a parsed object.
                val clientSecret = JSONObject(data as String).getString("client_secret")
                callback(clientSecret)
            }
            8 -> {
                val clientSecret = JSONObject(data as String).getString("client_secret")
                callback(clientSecret)
            }
            9 -> callback(null as Any?)
            10 -> {
                val jsonArray = JSONArray(data as String)
                val paymentMethods = ArrayList<PaymentMethod2>()
                val size = jsonArray.length()

                // An empty array gives an empty list, and the callback still runs with it.
                for (i in 0..<size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    paymentMethods.add(PaymentMethod2(jsonObject))
                }

                callback(paymentMethods)
            }
            11 -> callback(null as Any?)
            12 -> {
                val invalid = data as S.k_2
                // The next id is taken under the shared lock
                val id = synchronized(S.m_2.b) { S.m_2.d++ }
                return S.f_2(id, invalid, callback)
            }
            13 -> {
                val outcome = callback(data as S.k_2) as S.g_2
                // The callback runs outside the lock; only the update of the shared value happens
                // while holding it.
                synchronized(S.m_2.b) {
                    S.m_2.c = S.m_2.c.g(outcome.b())
                }
                return outcome
            }
            14,
            15,
            16 -> {
                // A null Item skips the callback, and Unit is returned either way.
                data as Item?
                data?.let { callback(it) }
            }
            17 -> {
                data as List<*>
                callback(data)
            }
            18,
            19 -> {
                // The upper 32 bits are kept, the lower 32 bits are mapped through the callback
                val packed = (data as B0.h_2).a
                // Example: packed 0x0000000500000007 gives 5 from the shift and 7 from the mask. A
                // lower half at or above 0x80000000 turns negative after toInt.
                val lower = (packed and 0xffffffffL).toInt()
                return B0.h_2(v1.a_2.b((packed shr 32).toInt(), (callback(lower) as Number).toInt()))
            }
            else -> return callback((data as Number).toLong())
        }
        return Unit
    }
}
