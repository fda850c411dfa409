/*
 * Shows the signed-in customer's contacts and a button to add another one. loadContacts fetches
 * the list from the API behind a loading dialog and hands that dialog to both the success handler
 * and the error handler. contacts is the shared list: the static setupContactList binds it to the
 * RecyclerView, and updateNotifyButton reads its size to decide whether the button is shown. Both
 * static helpers take the activity as an argument.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts

import app.clicks.ActionCallback
import clicks.ClickHandler
import app.clicks.NotifyContactListener
import app.clicks.ErrorDialogLambda
import app.clicks.MultiTypeAdapter
import app.api.CodedErrorForwarder
import app.callback.ResponseHandler
import app.model.Contact
import app.model.Customer
import app.registry.ServiceLocator
import app.util.AppUtils
import app.screen.BaseActivity
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information.PUIToolTipInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class EditUserContactActivity : BaseActivity(isTopLevel = false), NotifyContactListener {
    override val name: String?
        get() = "Activity_EDIT_USER_CONTACT"
    /**
     * The list read by setupContactList and updateNotifyButton; it is passed as is to
     * MultiTypeAdapter.
     */
    var contacts = ArrayList<Contact>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_contact)
        findViewById<PUITextviewTitlePage>(R.id.edit_user_contact_title).setText(
            this@EditUserContactActivity.getString(
                R.string.account_edit_contacts_activity_title
            )
        )
        findViewById<PUITextviewTitle>(R.id.edit_user_contacts_title).setText(
            this@EditUserContactActivity.getString(
                R.string.account_edit_contacts_information
            )
        )
        findViewById<PUIToolTipInformation>(R.id.edit_user_contact_info).setTooltipText(
            this@EditUserContactActivity
                .getString(R.string.account_edit_contacts_information_tooltip)
        )
        loadContacts(null)
    }

    fun loadContacts(progressDialog: AlertDialog?) {
        // Reuses the caller's dialog when one is given, so a reload started with a dialog already
        // open does not add a second one. Otherwise it shows a new loading dialog.
        val progressDialog1 = progressDialog ?: AppUtils.showLoadingDialog(this@EditUserContactActivity)
        // Sends a GET to customers/<id>/contacts/ for the current profile; the cast throws
        // ClassCastException when the profile holder is not a Customer. The same dialog goes to
        // both handlers, so it is available to whichever outcome runs.
        ServiceLocator.api.sendGetRequest(
            1,
            String.format("customers/%s/contacts/", (ServiceLocator.profileHolder as Customer).id),
            null,
            null,
            ResponseHandler(ActionCallback(progressDialog1, 0, this), 10),
            CodedErrorForwarder(ErrorDialogLambda(progressDialog1, this, 1), 10)
        )
    }

    /**
     * Also runs right after onCreate on first start, so opening the screen sends two requests,
     * each with its own loading dialog. Every later resume fetches the list again.
     */
    override fun onResume() {
        loadContacts(null)
        super.onResume()
    }

    companion object {
        const val INITIAL_VALUE = 0

        @JvmStatic
        fun setupContactList(activity: EditUserContactActivity) {
            // Builds a new adapter over the current contacts list each time it is called.
            activity.findViewById<RecyclerView>(R.id.account_contacts_list).layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            activity.findViewById<RecyclerView>(R.id.account_contacts_list).adapter =
                MultiTypeAdapter(activity, activity.contacts, activity)
        }

        @JvmStatic
        fun updateNotifyButton(activity: EditUserContactActivity) {
            // With two or more contacts the add button is hidden; with zero or one it is shown.
            if (activity.contacts.size >= 2) {
                AppUtils.setGone(activity.findViewById<ConstraintLayout>(R.id.button_notify_contact))
            } else {
                AppUtils.setVisible(activity.findViewById<ConstraintLayout>(R.id.button_notify_contact))
            }
            activity.findViewById<TextView>(R.id.notified_contact_number)
                .text = activity.getString(R.string.account_edit_contacts_add)
            // The listener is set whether the button is visible or not. ClickHandler receives
            // contacts.size + 1 as its first argument, for example 2 when there is one contact.
            activity.findViewById<ConstraintLayout>(R.id.button_notify_contact)
                .setOnClickListener(
                    ClickHandler(
                        activity.contacts.size + 1,
                        0,
                        activity
                    )
                )
        }
    }
}
