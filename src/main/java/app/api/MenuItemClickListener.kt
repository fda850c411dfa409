package app.api

/**
 * The error side of a batch of requests (see [SnapshotCreator]): keeps each error, and once the
 * last answer is in, [errorCallback] gets the last one.
 */
class MenuItemClickListener(
    val responses: ArrayList<Any?>,
    val errors: ArrayList<Any?>,
    val items: List<*>,
    val errorCallback: Any?,
    val kind: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(message: Any?, code: Any?, body: Any?): Any? {
        errors.add(arrayOf(message, code, body))
        finishBatch(responses, errors, items, kind, null, errorCallback)
        return Unit
    }
}
