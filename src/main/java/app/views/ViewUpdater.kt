package app.views

import android.view.View

/**
 * Refreshes a view after the text it watches has changed.
 */
interface ViewUpdater {
    fun update(view: View)
}
