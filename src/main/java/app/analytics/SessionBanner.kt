package app.analytics

import android.app.Activity
import android.view.View

/**
 * The home screen's in-app banner slot: kept hidden until a message is put in it.
 */
class SessionBanner(val activity: Activity) {
    var container: View? = null

    /**
     * Called once the banner view is laid out; the banner stays hidden while it has no message.
     */
    fun attach(banner: View) {
        container = banner
        if (banner.tag == null) banner.visibility = View.GONE
    }
}
