package app.api

/**
 * The success callback of a request or lookup: hands the answer on to [callback].
 */
@Suppress("UNCHECKED_CAST")
class ApiCallback(val callback: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = (callback as (Any?) -> Any?)(value)
}
