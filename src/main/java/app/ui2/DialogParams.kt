package app.ui2

import android.graphics.drawable.Drawable
import android.view.View

/**
 * What an alert dialog is built with: its custom [view] (or layout [viewLayoutResId]), whether
 * it is [cancelable], and its [title], [message] and [icon] when set.
 */
class DialogParams {
    var view: View? = null
    var viewLayoutResId: Int = 0
    var cancelable: Boolean = true
    var title: CharSequence? = null
    var message: CharSequence? = null
    var icon: Drawable? = null
}
