package app.text

/**
 * Text helpers for the backend's answers.
 */
object StringUtils {
    @JvmStatic
    fun startsWith(text: String, prefix: String): Boolean = text.startsWith(prefix)
}
