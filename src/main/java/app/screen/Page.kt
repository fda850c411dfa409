package app.screen

/**
 * A screen node of the app, known by its [name] in [MenuLabels].
 */
interface Page {
    val name: String?

    /**
     * The node's registry key, which is its name.
     */
    val key: String?
        get() = name
}
