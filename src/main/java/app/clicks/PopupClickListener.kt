package app.clicks

import android.view.View
import androidx.appcompat.widget.PopupMenu

/**
 * Opens a row's popup menu when its action button is clicked; kind 0 is the notify-contact row.
 */
class PopupClickListener(val kind: Int, val popup: PopupMenu) : View.OnClickListener {
    override fun onClick(v: View) {
        popup.show()
    }
}
