package app.model

/**
 * The kind of a map zone, read from its "type". STANDARD, the first, is the default.
 */
enum class Category(val value: String) {
    STANDARD("standard"),
}
