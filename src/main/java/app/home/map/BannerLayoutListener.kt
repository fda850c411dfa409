package app.home.map

import android.view.View
import android.view.ViewTreeObserver

/**
 * Waits for the session banner's first layout, then stops listening and lets the banner fill it.
 */
class BannerLayoutListener(
    private val observer: ViewTreeObserver,
    private val container: View,
    private val fragment: HomeMapFragment,
    private val banner: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        fragment.sessionBanner?.attach(banner)
    }
}
