// Stand-in for an androidx.core internal that R8 merged into the app's code (ViewCompat's map of
// the property animators started on views); called members only. No job of the app reads it.
package app.core2

import android.view.View
import java.util.WeakHashMap

/**
 * Views that have a property animator, weakly held.
 */
object ViewRegistry {
    @JvmField
    val views: WeakHashMap<View, Any?> = WeakHashMap()
}
