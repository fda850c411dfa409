package clicks

import android.view.View
import app.screen.MenuLabels
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import app.util.AppUtils

/**
 * Click on the "add a contact to notify" button (kind 0): opens the contact form for a new
 * contact, numbered countId.
 */
class ClickHandler(val countId: Int, val kind: Int, val activity: EditUserContactActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val extras = HashMap<String, Any>()
        extras["extra-notify-contact-count-id"] = countId
        extras["extra-notify-contact-name"] = ""
        extras["extra-notify-contact-email"] = ""
        extras["extra-notify-contact-uuid"] = ""
        AppUtils.navigateToNode(activity, MenuLabels.EDIT_NOTIFY_CONTACT, extras)
    }
}
