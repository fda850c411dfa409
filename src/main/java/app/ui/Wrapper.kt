package app.ui

/**
 * A text field with a length counter: size is the most characters allowed, value the view that
 * shows the counter.
 */
class Wrapper(val size: Int, val value: Any?)
