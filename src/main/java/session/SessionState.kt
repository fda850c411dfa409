package session

/**
 * The app's session flags; dirty marks stored user data as changed (set after the user's data
 * is erased) so that it is reloaded.
 */
class SessionState private constructor() {
    var dirty = false
        private set

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    companion object {
        private val instance = SessionState()

        @JvmStatic
        fun getInstance(): SessionState = instance
    }
}
