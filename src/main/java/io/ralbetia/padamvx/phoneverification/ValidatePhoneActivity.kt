/*
 * Shows the profile's phone number in a read-only number view and hosts a code-entry form. When
 * the form reports a submitted code, it sends the number and the code to the API. onCreate must
 * run first, because it assigns the lateinit phoneNumberView that onCodeSubmitted reads.
 */
package io.ralbetia.padamvx.phoneverification

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.screen.BaseActivity
import app.formular.FormularDelegate
import app.forms.FormHolder
import app.layout.HashUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewPageLink
import io.ralbetia.padamvx.R
import app.dispatch.PhoneNumberView
import app.registry.ServiceLocator
import app.util.AppUtils
import verification.PhoneValidationListener
import verification.ValidationCallback

class ValidatePhoneActivity : BaseActivity(1, false), PhoneValidationListener, FormularDelegate {

    override val name: String = "Activity_VALIDATE_PHONE"
    /**
     * One generated id keys both the screen-view event in onCreate and the validate event in
     * onCodeSubmitted, so both events carry the same value.
     */
    private val requestId = HashUtils.generateId(5)

    private lateinit var phoneNumberView: PhoneNumberView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_phone)

        ServiceLocator.analytics?.trackScreen(requestId)

        val openHomeLink = findViewById<PUITextviewPageLink>(R.id.textview_openhome_link)
        openHomeLink.setText(getString(R.string.increment_purchase_not_now))
        openHomeLink.setOnClickListener {
            AppUtils.openHomeScreen(this)
        }

        // The block is emptied before the new number view is attached at the end of this setup, so
        // only that view is shown in it.
        findViewById<ConstraintLayout>(R.id.block_phone_number).removeAllViews()
        phoneNumberView = PhoneNumberView(
            this,
            findViewById<ConstraintLayout>(R.id.block_phone_number),
            this
        )
        findViewById<ConstraintLayout>(R.id.block_phone_number).addView(phoneNumberView.view)
        val currentPhone: String? = ServiceLocator.profileHolder?.phoneNumber

        // With no stored number the home screen is opened, but onCreate carries on, so the code
        // form below is still built.
        if (currentPhone != null) {
            phoneNumberView.phoneNumber = currentPhone
            phoneNumberView.setNumberTextSize(18F)
            phoneNumberView.setLabelTextSize(16F)
            phoneNumberView.setInputEnabled(false)
        } else {
            AppUtils.openHomeScreen(this)
        }

        FormHolder(this, this, findViewById<ConstraintLayout>(R.id.block_validation_code))
    }

    override fun onCodeSubmitted(phoneNumber: String) {
        ServiceLocator.analytics?.track(requestId, getString(R.string.VALIDATE))
        var currentPhone = phoneNumberView.getFullNumber()

        val loadingDialog = AppUtils.showLoadingDialog(this)
        // Both callbacks share the one loading dialog and differ only in the integer passed last;
        // the submitted code goes to the API as the second argument, after the full number read
        // from the view.
        val successCallback = ValidationCallback(
            loadingDialog,
            this,
            1
        )
        val failureCallback = ValidationCallback(
            loadingDialog,
            this,
            2
        )
        ServiceLocator.api.validatePhoneNumber(
            currentPhone,
            phoneNumber,
            successCallback,
            failureCallback
        )
    }

    override fun formularElementValueDidChange() {}

    override fun onFieldChanged(previous: String, updated: String) {
    }
}
