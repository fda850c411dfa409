/*
 * Handles taps on the account side panel, and the integer given at construction picks the action.
 * Mode 0 logs a sign-up event and opens a SignInSheet built with false and 12. Mode 1 logs the
 * tapped view's tag, closes the drawer and navigates to the home menu node. Any other mode, which
 * is 2 from AccountPanel's sign-in link, logs a sign-in event and opens the sheet with true and 4.
 * Every branch casts owner.listener to MainActivity, so the cast throws unless the panel was built
 * with that activity.
 */
package app.account

import app.screen.MenuLabels
import app.registry.ServiceLocator
import app.sheet.SignInSheet
import app.util.AppUtils
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class AccountClickListener(
    private val owner: AccountPanel,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> { // Inscription : ouverture de la feuille d'inscription
                val listener: MainActivity = owner.listener as MainActivity

                ServiceLocator.analytics?.track(
                    listener.analyticsTag,
                    listener.getString(R.string.SIGN_UP)
                )

                val dlg = SignInSheet(listener, listener, false, 12).dialog
                dlg.show()
                // The bottom sheet view is looked up after show(). Setting STATE_EXPANDED then
                // opens the sheet at full height, and the FrameLayout cast throws if the view is
                // absent.
                val sheet = dlg.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
            1 -> { // Compte : fermeture du tiroir et navigation vers le nœud de menu
                val listener: MainActivity = owner.listener as MainActivity
                // The view's tag string is the analytics label here, not a string resource as in
                // the other branches.
                val key = AppUtils.getTagString(v)

                ServiceLocator.analytics?.track(listener.analyticsTag, key)

                listener.closeDrawer()
                val menuNode = MenuLabels.homeNode
                val title = MenuLabels.label(listener, menuNode.key)
                // The activity title is set from the home node's label before navigating, so it
                // matches the screen being opened.
                listener.title = title

                AppUtils.navigateToNode(listener, menuNode, null)

                listener.deselectOthers(-1)
            }
            else  -> {   // Connexion : ouverture de la feuille de connexion
                val listener: MainActivity = owner.listener as MainActivity
                ServiceLocator.analytics?.track(
                    listener.analyticsTag,
                    listener.getString(R.string.SIGN_IN)
                )


                val dlg = SignInSheet(listener, listener, true, 4).dialog
                dlg.show()
                val sheet = dlg.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
