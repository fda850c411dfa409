package app.screen

import android.content.Context
import android.content.Intent

/**
 * A [Page] that creates intents opening [targetClass].
 */
class PageIntent(val targetClass: Class<*>, override val name: String) : Page {
    /**
     * A new explicit intent is built on each call.
     */
    fun createIntent(context: Context) = Intent(context, targetClass)
}
