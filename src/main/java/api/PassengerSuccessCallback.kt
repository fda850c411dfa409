package api

import models.PassengerProfile

/**
 * Answer to one of the requests adding a booking's passengers, one per passenger of profiles.
 * results and errors are shared by the whole batch; when every request has answered, onSuccess
 * runs if none failed, else onFailure gets the first error. kind 0 is the only use.
 */
class PassengerSuccessCallback(
    private val results: ArrayList<Any>,
    private val profiles: List<PassengerProfile>,
    private val errors: ArrayList<Any>,
    private val onSuccess: () -> Unit,
    private val onFailure: (Any?, Any?) -> Unit,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        results.add(result ?: Unit)
        finishBatch(results, errors, profiles, onSuccess, onFailure)
        return Unit
    }

    companion object {
        /** Ends the batch once results and errors together count every passenger. */
        fun finishBatch(
            results: List<Any>, errors: List<Any>, profiles: List<PassengerProfile>,
            onSuccess: (() -> Unit)?, onFailure: (Any?, Any?) -> Unit
        ) {
            val total = profiles.sumOf { it.count }
            if (results.size + errors.size < total) return
            if (errors.isEmpty()) onSuccess?.invoke() else onFailure(errors.first(), null)
        }
    }
}
