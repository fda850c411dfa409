/*
 * Handles the notify-contact row's popup menu, treating the holder's listener as the
 * EditUserContactActivity that hosts both actions. The view item passes the contact's email, name,
 * uuid and position to the edit screen through AppUtils.navigateToNode. The remove item only opens
 * a message dialog. Deletion is handed to that dialog as a callback, so nothing is deleted until
 * the dialog runs it.
 */
package app.clicks

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.model.Contact
import app.screen.MenuLabels
import contacts.DeleteContactAction
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import app.util.AppUtils

/**
 * Handles the notify-contact row's popup menu: "view contact" opens the contact's edit screen,
 * "remove contact" asks for confirmation and deletes the contact on the server.
 */
class ContactMenuClickListener(
    val holder: ItemViewHolder,
    val contact: Contact,
    val position: Int
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The cast throws ClassCastException when the holder's listener is any other type.
        val activity = holder.listener as EditUserContactActivity
        when (item.itemId) {
            R.id.vx_menu_item_contact_value -> {
                // Positions are zero-based; the extra carries a one-based count.
                val map = HashMap<String, Any?>()
                map["extra-notify-contact-count-id"] = position + 1
                map["extra-notify-contact-email"] = contact.email
                map["extra-notify-contact-name"] = contact.name
                map["extra-notify-contact-uuid"] = contact.contactId
                AppUtils.navigateToNode(activity, MenuLabels.EDIT_NOTIFY_CONTACT, map)
            }
            R.id.vx_menu_item_contact_remove -> {
                AppUtils.showMessageDialog(
                    activity,
                    activity.getString(R.string.LABEL_NOTIFY_CONTACT_POPUP_REMOVE_CONTACT),
                    null,
                    activity.getString(android.R.string.ok),
                    activity.getString(android.R.string.cancel),
                    { deleteContact(activity) }
                )
            }
        }
        // False for every item, including ids neither branch matches, so the click is never
        // reported as consumed.
        return false
    }

    private fun deleteContact(activity: EditUserContactActivity) {
        // A new DeleteContactAction is built and invoked each time the dialog's callback runs.
        DeleteContactAction(activity, 0, contact).invoke()
    }
}
