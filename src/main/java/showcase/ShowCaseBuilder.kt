package showcase

/**
 * What a showcase is built from: the host activity, its config and its options.
 */
class ShowCaseBuilder {
    var host: Any? = null
    var config: Any? = null
    var options: Any? = null
}
