package app.api

import app.model.Config
import app.model.PaymentInfo

/**
 * The success side of a batch of requests, one per unit of [items] (kind 1: passenger profiles,
 * one per Config order; kind 2: a booking's passengers, one each; kind 3: personal equipment, one
 * per PaymentInfo count). When the last answer is in, [onDone] runs if every request succeeded,
 * else [errorCallback] gets the last error.
 */
class SnapshotCreator(
    val responses: ArrayList<Any?>,
    val items: List<*>,
    val errors: ArrayList<Any?>,
    val onDone: () -> Any?,
    val errorCallback: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? {
        responses.add(response)
        finishBatch(responses, errors, items, kind, onDone, errorCallback)
        return Unit
    }
}

/**
 * The number of requests a batch sends for its items.
 */
@Suppress("UNCHECKED_CAST")
fun batchSize(items: List<*>, kind: Int): Int = when (kind) {
    1 -> (items as List<Config>).sumOf { it.order }
    2 -> items.size
    else -> (items as List<PaymentInfo>).sumOf { it.count }
}

/**
 * Ends a batch once every request has answered.
 */
fun finishBatch(responses: List<Any?>, errors: List<Any?>, items: List<*>, kind: Int, onDone: (() -> Any?)?, errorCallback: Any?) {
    if (responses.size + errors.size < batchSize(items, kind)) return
    if (errors.isEmpty()) {
        onDone?.invoke()
    } else {
        val error = errors.last() as Array<*>
        forwardError(errorCallback, error[0], error[1], error[2])
    }
}
