/*
 * Shows a form for editing the signed-in customer's email, first name, last name and
 * territory-defined custom fields, each prefilled from the Customer in
 * ServiceLocator.profileHolder. Each of the three text inputs gets its own FieldTextWatcher, built
 * with this activity and a distinct integer (0, 1, 2). The custom fields are inflated into a
 * container by CustomFieldsHolder, and clicks on the save button go to a ClickDispatcher.
 */
package io.ralbetia.padamvx.userinfo.account.edituserinfo

import android.os.Bundle

import app.model.Customer
import app.screen.BaseActivity
import app.clicks.ClickDispatcher
import customfields.CustomFieldsHolder
import app.booking.ui.FieldTextWatcher
import app.registry.ServiceLocator
import app.territory.TerritoryManager

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class EditUserInfoActivity(
) : BaseActivity(3, false) {

    override val name: String = "Activity_EDIT_USER_INFO"

    /**
     * Evaluated when the activity object is constructed, before onCreate, so profileHolder must
     * already hold a Customer at launch; any other value makes the cast throw and the screen never
     * opens.
     */
    val customer = ServiceLocator.profileHolder as Customer

    val customFieldsBinder = CustomFieldsHolder(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)
        findViewById<PUITextviewTitlePage>(R.id.activityName).text = getString(R.string.account_edit_your_account)
        // Appends " *" to the localized label, so a label of "Email" becomes the hint "Email *";
        // both name hints below use the same suffix.
        findViewById<TextInputLayout>(R.id.emailfield).hint = String.format("%s *", getString(R.string.booking_email))
        findViewById<TextInputEditText>(R.id.tied_email).setText(customer.email)
        findViewById<TextInputEditText>(R.id.tied_email).addTextChangedListener(
            FieldTextWatcher(
                this,
                0
            )
        )

        // If the current territory has at least one tag, the driver-specific label is shown; only
        // an empty tag list keeps the plain booking_firstname label. The last-name hint below
        // follows the same rule.
        findViewById<TextInputLayout>(R.id.firstnamefield).hint =
            String.format(
                "%s *",
                if (TerritoryManager.current.tags.isEmpty()) getString(R.string.booking_firstname)
                else getString(R.string.booking_driver_first_name)

            )
        findViewById<TextInputEditText>(R.id.tied_firstname).setText(customer.firstName)
        findViewById<TextInputEditText>(R.id.tied_firstname).addTextChangedListener(
            FieldTextWatcher(
                this,
                1
            )
        )
        findViewById<TextInputLayout>(R.id.lastnamefield).hint =
            String.format(
                "%s *",
                if (TerritoryManager.current.tags.isEmpty()) getString(R.string.booking_lastname)
                else getString(R.string.booking_driver_last_name)

            )
        findViewById<TextInputEditText>(R.id.tied_lastname).setText(customer.lastName)
        findViewById<TextInputEditText>(R.id.tied_lastname).addTextChangedListener(
            FieldTextWatcher(
                this,
                2
            )
        )
        // The users custom-field list is required: if extras, customFieldList or users is null,
        // the !! throws NullPointerException and onCreate fails. The customer's stored
        // customFields are passed in as the current values for the bound fields.
        customFieldsBinder.bind(
            this, findViewById(R.id.ll_custom_fields_container),
            TerritoryManager.current.extras?.customFieldList?.users!!,
            customer.customFields
        )

        findViewById<PUIButtonPrimary>(R.id.savebtn).text = getString(R.string.account_user_menu_edit)
        findViewById<PUIButtonPrimary>(R.id.savebtn).setOnClickListener(ClickDispatcher(10, this))
    }
}
