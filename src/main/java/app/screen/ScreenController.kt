// Stand-in for an app class R8 merged into the callbacks; called members only. No job of the app
// reaches the callback that reads it.
package app.screen

import android.app.Activity
import android.app.Dialog
import android.view.View

/**
 * Drives one screen of [activity].
 */
open class ScreenController(val activity: Activity) {
    /** The view the controller shows; hiding it dismisses the screen part it drives. */
    lateinit var mView: View

    /** The context of the screen, its activity. */
    val context: Activity get() = activity

    /** The loading dialog shown while the screen waits for a request. */
    var loading: Dialog? = null

    fun hideLoading() {
        loading?.dismiss()
    }
}
