// Stand-in for a class missing from the app's code: the confirmed action of the "delete contact"
// dialog; called members only.
package contacts

import app.model.Contact
import app.model.Customer
import app.registry.ServiceLocator
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import app.util.AppUtils

/**
 * Deletes [contact] of the signed-in customer on the server, then reloads [activity]'s list
 * whether or not it worked; [kind] is R8's tag of the merged lambda.
 */
class DeleteContactAction(
    val activity: EditUserContactActivity,
    val kind: Int,
    val contact: Contact
) : () -> Any? {
    override fun invoke(): Any? {
        val dialog = AppUtils.showLoadingDialog(activity)
        val path = String.format(
            "customers/%s/contacts/%s/",
            (ServiceLocator.profileHolder as Customer).id,
            contact.contactId
        )
        // Call type 5 is DELETE.
        ServiceLocator.api.sendRequest(5, path, null, null, true, { activity.loadContacts(dialog) }, { _, _, _ ->
            activity.loadContacts(dialog)
        })
        return null
    }
}
