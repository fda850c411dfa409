package app.views

/**
 * Drives a row of filter views; listener is told of the filter clicked.
 */
class ViewController(val listener: Any?)
