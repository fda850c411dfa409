// Stand-in for an androidx.core internal that R8 merged into the app's code (ViewCompat's
// per-view unhandled-key-event manager); called members only.
package app.core2

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Per-view record of unhandled key events: the views with listeners, the key codes captured by a
 * receiver view, and the last event seen (so one event is counted once).
 */
class UnhandledKeyEventTracker {
    var viewsWithListeners: WeakHashMap<View, Boolean>? = null
    var capturedKeys: SparseArray<WeakReference<View>>? = null
    var lastDispatchedEvent: WeakReference<KeyEvent>? = null

    companion object {
        /** Views that registered unhandled-key listeners. */
        @JvmField
        val trackedViews: ArrayList<WeakReference<View>> = ArrayList()
    }
}
