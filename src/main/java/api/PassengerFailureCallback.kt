package api

import models.PassengerProfile

/**
 * Error of one of the requests adding a booking's passengers: the message joins the batch's
 * errors, and the batch ends as PassengerSuccessCallback says. kind 0 is the only use.
 */
class PassengerFailureCallback(
    private val results: ArrayList<Any>,
    private val errors: ArrayList<Any>,
    private val profiles: List<PassengerProfile>,
    private val onFailure: (Any?, Any?) -> Unit,
    private val kind: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? {
        errors.add(message ?: "")
        PassengerSuccessCallback.finishBatch(results, errors, profiles, null, onFailure)
        return Unit
    }
}
