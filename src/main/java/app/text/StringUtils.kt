package app.text

/**
 * Text helpers for the backend's answers.
 */
object StringUtils {
    @JvmStatic
    fun startsWith(text: String, prefix: String): Boolean = text.startsWith(prefix)

    /** True when text is null, empty or only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()

    /** True when text is neither null nor empty. */
    @JvmStatic
    fun hasContent(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
