package app.core2

import android.view.KeyEvent
import android.view.View
import androidx.core.view.KeyEventDispatcher
import java.util.WeakHashMap

/**
 * Gives a view's unhandled-key listeners their turn before the window's default key handling,
 * through androidx.core's KeyEventDispatcher; animatorMap holds the property animators started on views.
 */
object ViewKeyCompat {
    @JvmField
    val animatorMap: WeakHashMap<View, Any?> = WeakHashMap()

    @JvmStatic
    fun dispatchUnhandledKeyEvent(view: View, event: KeyEvent): Boolean =
        KeyEventDispatcher.dispatchBeforeHierarchy(view, event)
}
