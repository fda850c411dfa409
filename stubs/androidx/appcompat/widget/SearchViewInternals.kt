// Stand-in for the internals of androidx.appcompat.widget.SearchView that its own query text
// watcher reads and the library keeps to itself; called members only. No part of the app builds
// the watcher that uses it.
package androidx.appcompat.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView

/**
 * A search view's state as its query watcher sees it: F1 the query field, n2 the query, m2 the
 * query last reported to a2 (the query listener), K1 the search button, M1 the voice button, l2
 * whether voice search is offered and e2 whether the view is iconified.
 */
class SearchViewInternals(context: Context) {
    @JvmField val F1 = EditText(context)
    @JvmField var n2: CharSequence? = null
    @JvmField var m2: CharSequence? = null
    @JvmField var a2: Any? = null
    @JvmField val K1: View = ImageView(context)
    @JvmField val M1: View = ImageView(context)
    @JvmField val closeButton: View = ImageView(context)
    @JvmField val submitButton: View = ImageView(context)
    @JvmField var l2 = false
    @JvmField var e2 = false
    private var hasText = false

    /** Shows the submit button while there is a query. */
    fun x(hasText: Boolean) {
        this.hasText = hasText
        submitButton.visibility = if (hasText) View.VISIBLE else View.GONE
    }

    /** Shows the close button while there is a query or the view is expanded. */
    fun t() {
        closeButton.visibility = if (hasText || !e2) View.VISIBLE else View.GONE
    }

    /** Shows the query field's hint state: the close button is enabled only with a query. */
    fun w() {
        closeButton.isEnabled = hasText
    }
}
