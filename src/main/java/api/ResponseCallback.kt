package api

/**
 * The success callback of a request: hands the answer on to [callback].
 */
@Suppress("UNCHECKED_CAST")
class ResponseCallback(val callback: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = (callback as (Any?) -> Any?)(value)
}
