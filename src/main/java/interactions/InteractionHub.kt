package interactions

/**
 * Stand-in for the library's interaction source: keeps the interactions emitted into it, in order.
 */
class InteractionHub {
    val interactions = ArrayList<Any>()

    suspend fun emit(interaction: Any) {
        interactions.add(interaction)
    }
}
