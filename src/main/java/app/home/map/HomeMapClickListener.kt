package app.home.map

import android.view.View

/**
 * Clicks on the home map's own controls: 0 the sign-in banner link, 1 the toolbar's back arrow,
 * any other kind the button that brings back the collapsed fixed-line details sheet.
 */
class HomeMapClickListener(val fragment: HomeMapFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.requireSignIn(view.tag as? String)
            1 -> fragment.onBackPressedState()
            else -> {
                view.visibility = View.GONE
                fragment.mFixedLineDetailsBottomSheet.resetSheet()
            }
        }
    }
}
