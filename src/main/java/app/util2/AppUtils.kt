package app.util2

/**
 * The app's shared view and data helpers, under the name these callers import.
 */
typealias AppUtils = app.util.AppUtils
