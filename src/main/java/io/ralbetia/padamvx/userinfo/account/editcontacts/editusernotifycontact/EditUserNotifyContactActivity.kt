/*
 * Hosts a form with two fields, a name and an email, each shown in its own RecyclerView through a
 * MultiTypeAdapter. The save button is enabled only while the input looks valid. onCreate reads
 * the contact's name, email, uuid and count id from a HashMap intent extra, builds and fills the
 * forms, then calls validateForm so the button starts in the right state. The forms report edits
 * back through FormularDelegate, which runs validateForm again, and the save click goes to a
 * ClickDispatcher that holds this activity.
 */
package io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact

import app.clicks.ClickDispatcher
import app.clicks.MultiTypeAdapter
import forms.EmailForm
import forms.NameForm
import app.screen.BaseActivity
import app.formular.FormularDelegate
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

/**
 * Activity to add a notify contact, or edit one identified by its uuid
 */
class EditUserNotifyContactActivity : BaseActivity(isTopLevel = false),
    FormularDelegate {


    override val name: String?
        get() = "Activity_EDIT_USER_NOTIFY_CONTACT"
    lateinit var mUserEditNotifyContactNameForm: NameForm
    lateinit var mUserEditNotifyContactEmailForm: EmailForm
    /**
     * These defaults are replaced in onCreate by the values from the intent extra.
     */
    var contactEmail: String? = ""
    var contactName: String? = ""
    var contactUuid: String? = ""
    var contactCountId: Int = 1
    lateinit var mUserEditNotifyContactNameFormAdapter: MultiTypeAdapter
    lateinit var mUserEditNotifyContactEmailFormAdapter: MultiTypeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects a serializable HashMap under "extra-hashmap" holding all four keys. If the extra
        // or any key is missing, or a value has another type, the casts below throw.
        val bundle = this@EditUserNotifyContactActivity.intent.getSerializableExtra("extra-hashmap")
        contactName = (bundle as HashMap<*, *>)["extra-notify-contact-name"] as String
        contactEmail = bundle["extra-notify-contact-email"] as String
        contactUuid = bundle["extra-notify-contact-uuid"] as String
        contactCountId = bundle["extra-notify-contact-count-id"] as Int
        this@EditUserNotifyContactActivity.setContentView(R.layout.activity_edit_user_notify_contact)
        // The forms must exist before the adapters below wrap them, and the layout must be set
        // before findViewById is called.
        this@EditUserNotifyContactActivity.mUserEditNotifyContactEmailForm = EmailForm(this)
        // The name form's label is LABEL_CONTACT_X formatted with contactCountId, for example 2.
        this@EditUserNotifyContactActivity.mUserEditNotifyContactNameForm = NameForm(
            AppUtils.formatWithVars(
                getString(R.string.LABEL_CONTACT_X), contactCountId
            )
        )
        this@EditUserNotifyContactActivity.findViewById<PUITextviewTitlePage>(R.id.contact_title).setText(
            getString(R.string.account_edit_specific_contact)
        )
        this@EditUserNotifyContactActivity.mUserEditNotifyContactNameFormAdapter =
            MultiTypeAdapter(this, mUserEditNotifyContactNameForm, this)
        this@EditUserNotifyContactActivity.findViewById<RecyclerView>(R.id.name_form).layoutManager =
            LinearLayoutManager(
                this@EditUserNotifyContactActivity,
                RecyclerView.VERTICAL,
                false
            )
        (this@EditUserNotifyContactActivity.findViewById<View>(R.id.name_form) as RecyclerView).adapter =
            mUserEditNotifyContactNameFormAdapter
        this@EditUserNotifyContactActivity.mUserEditNotifyContactEmailFormAdapter =
            MultiTypeAdapter(this, mUserEditNotifyContactEmailForm, this)
        this@EditUserNotifyContactActivity.findViewById<RecyclerView>(R.id.email_form).layoutManager =
            LinearLayoutManager(
                this@EditUserNotifyContactActivity,
                RecyclerView.VERTICAL,
                false
            )
        (this@EditUserNotifyContactActivity.findViewById<View>(R.id.email_form) as RecyclerView).adapter =
            mUserEditNotifyContactEmailFormAdapter
        // A non-empty uuid means an existing contact is being edited, so its stored name and email
        // are prefilled. Otherwise the name field starts with the same numbered label used for its
        // title.
        if (contactUuid != "") {
            contactName?.let { mUserEditNotifyContactNameForm.text = it }
            contactEmail?.let { mUserEditNotifyContactEmailForm.text = it }
        } else {
            mUserEditNotifyContactNameForm.text = AppUtils.formatWithVars(
                getString(R.string.LABEL_CONTACT_X),
                contactCountId
            )
        }
        (this@EditUserNotifyContactActivity.findViewById<View>(R.id.btn_user_edit_notify_contact_validate) as PUIButtonPrimary).setText(
            getString(R.string.general_save_data)
        )
        // Runs after the fields are filled, so the button's enabled state matches the prefilled
        // text before any edit.
        validateForm()
        (this@EditUserNotifyContactActivity.findViewById<View>(R.id.btn_user_edit_notify_contact_validate) as PUIButtonPrimary).setOnClickListener(
            ClickDispatcher(1, this)
        )
        // The same uuid test chooses between the edit title and the add title.
        if (contactUuid != "") {
            setActionBarTitle(this@EditUserNotifyContactActivity.getString(R.string.account_edit_default_contacts_title_edit))
        } else {
            setActionBarTitle(this@EditUserNotifyContactActivity.getString(R.string.account_edit_default_contacts_title_add))
        }
    }

    /**
     * Field renames need no handling on this screen.
     */
    override fun onFieldChanged(oldName: String, newName: String) {}
    override fun formularElementValueDidChange() {
        validateForm()
    }

    fun validateForm() {
        if (mUserEditNotifyContactNameForm.text.isNotEmpty() && mUserEditNotifyContactEmailForm.text.isNotEmpty() && mUserEditNotifyContactEmailForm.text.contains("@") && mUserEditNotifyContactEmailForm.text.contains(
                "."
            )
        ) {
            (this@EditUserNotifyContactActivity.findViewById<View>(R.id.btn_user_edit_notify_contact_validate) as PUIButtonPrimary).isEnabled =
                true
        } else {
            (this@EditUserNotifyContactActivity.findViewById<View>(R.id.btn_user_edit_notify_contact_validate) as PUIButtonPrimary).isEnabled =
                false
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
