package app.layout

/**
 * Names for the app's code tables, as the logs show them.
 */
object HashUtils {
    /**
     * The HTTP method of a backend call type (1 GET, 2 POST, 3 PUT, 4 PATCH, 5 DELETE).
     */
    @JvmStatic
    fun callTypeName(callType: Int): String = when (callType) {
        1 -> "GET"
        2 -> "POST"
        3 -> "PUT"
        4 -> "PATCH"
        5 -> "DELETE"
        else -> callType.toString()
    }

    /**
     * The name of a backend call type, as its requests are logged.
     */
    @JvmStatic
    fun nameOf(code: Int): String = callTypeName(code)

    /**
     * A map of the given keys and values, taken in pairs.
     */
    @JvmStatic
    fun pairsToMap(vararg keysAndValues: Any): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for (i in 0 until keysAndValues.size - 1 step 2) {
            map[keysAndValues[i] as String] = keysAndValues[i + 1]
        }
        return map
    }

    /**
     * The analytics name of a screen, by its code in the app's screen table.
     */
    @JvmStatic
    fun screenName(code: Int): String = when (code) {
        1 -> "Activity_SIGN_IN"
        2 -> "Activity_SIGN_UP"
        3 -> "Activity_FORGOT_PASSWORD"
        4 -> "Activity_RESET_PASSWORD"
        5 -> "Activity_VALIDATE_PHONE"
        6 -> "Fragment_ACCOUNT"
        14 -> "Activity_EDIT_FAVORITE"
        else -> "Screen_$code"
    }

    /**
     * The screen key under which one screen's views and actions are logged.
     */
    @JvmStatic
    fun generateId(code: Int): String = screenName(code)

    /**
     * A random string of that many letters and digits.
     */
    @JvmStatic
    fun randomString(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..length).map { chars.random() }.joinToString("")
    }

    /**
     * Gives textView the colour colorRes, then returns the view with the given id inside root.
     */
    @JvmStatic
    fun colorTextAndFind(root: android.view.View, colorRes: Int, textView: android.widget.TextView, id: Int): android.view.View {
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(root.context, colorRes))
        return root.findViewById(id)
    }
}
