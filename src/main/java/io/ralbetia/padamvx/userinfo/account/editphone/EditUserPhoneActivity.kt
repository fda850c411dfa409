/*
 * A screen for entering a new phone number and confirming it with a code. onCreate fills a
 * container with a PhoneNumberView prefilled from the launching intent, focuses its number field,
 * and attaches a MultiTextWatcher with this activity as delegate. When a code arrives through
 * PhoneValidationListener, onCodeSubmitted sends the full number and the code to the API. Two
 * ValidationCallback instances share one loading dialog.
 */
package io.ralbetia.padamvx.userinfo.account.editphone

import app.dispatch.PhoneNumberView
import app.input.MultiTextWatcher
import app.registry.ServiceLocator
import app.util.AppUtils
import verification.ValidationCallback

import app.screen.BaseActivity

import app.formular.FormularDelegate

import verification.PhoneValidationListener

import android.os.Bundle
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewDescription
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class EditUserPhoneActivity : BaseActivity(3, false), PhoneValidationListener, FormularDelegate {


    val activityName = "Activity_EDIT_PHONE"
    override val name get() = activityName
    lateinit var phoneNumberView: PhoneNumberView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edituserphoneactivity)

        val title = findViewById<PUITextviewTitlePage>(R.id.tv_edit_phone_title)
        title.text = getString(R.string.edituserphoneactivity_title)

        // Clearing first leaves the container holding only the PhoneNumberView's view, whatever
        // children the layout declared.
        findViewById<ConstraintLayout>(R.id.block_edit_phone_number).removeAllViews()
        phoneNumberView = PhoneNumberView(this, findViewById<ConstraintLayout>(R.id.block_edit_phone_number), this)
        findViewById<ConstraintLayout>(R.id.block_edit_phone_number).addView(phoneNumberView.view)

        // Requires the launching intent to carry "extra-hashmap" as a HashMap with a String under
        // "extra-phone-number". If either is missing or of another type, the casts throw and
        // onCreate fails.
        val d = intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        val defaultUserEditPhone = d["extra-phone-number"] as String


        // Prefills the editor with the current number, which the user then edits.
        phoneNumberView.phoneNumber = defaultUserEditPhone
        phoneNumberView.setNumberTextSize(18f)
        phoneNumberView.setLabelTextSize(16f)

        // Focus goes to the number field so typing can start at once.
        phoneNumberView.view.findViewById<EditText>(R.id.edt_phone_number).requestFocus()
        AppUtils.setVisible(findViewById<PUITextviewDescription>(R.id.tv_edit_phone_description))
        AppUtils.setVisible(findViewById<PUIButtonPrimary>(R.id.btn_edit_phone_validate))
        findViewById<PUITextviewDescription>(R.id.tv_edit_phone_description).text = getString(R.string.edituserphoneactivity_description)
        findViewById<PUIButtonPrimary>(R.id.btn_edit_phone_validate).text = getString(R.string.ok)
        // The button starts disabled, and no click listener is set on it in this class.
        findViewById<PUIButtonPrimary>(R.id.btn_edit_phone_validate).isEnabled = false

        // The watcher receives this activity as its delegate.
        phoneNumberView.view.findViewById<EditText>(R.id.edt_phone_number).addTextChangedListener(
            MultiTextWatcher(2, this)
        )
    }

    override fun onFieldChanged(value1: String, value2: String) {

    }

    override fun formularElementValueDidChange() {

    }


    override fun onCodeSubmitted(code: String) {
        // Read at submit time, so the number sent is what the field holds when the code arrives,
        // not the prefilled value.
        val newPhoneNumber = phoneNumberView.getFullNumber()
        val loadingDialog = AppUtils.showLoadingDialog(this)
        // Both callbacks wrap the same loading dialog and differ only in their last argument.
        ServiceLocator.api.validatePhoneNumber(
            newPhoneNumber,
            code,
            ValidationCallback(loadingDialog, this, 1),
            ValidationCallback(loadingDialog, this, 2)
        )
    }


}
