package app.functional

/**
 * An action with no argument, such as what a dialog button runs.
 */
typealias Action = () -> Any?
