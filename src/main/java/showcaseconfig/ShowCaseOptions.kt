package showcaseconfig

/**
 * The options of a showcase: the listener told when it is dismissed.
 */
class ShowCaseOptions {
    var listener: (() -> Unit)? = null
}
