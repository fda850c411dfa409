/*
 * Shows a password-reset form only when the launch extras carry a "token" value, and otherwise
 * sends the user to the home screen without building the form. onCreate sets the field hints and
 * attaches two FieldWatcher instances to each password field. It then calls updateResetButton once
 * so the confirm button starts in the right state. updateResetButton reads the token again from
 * extraMap and attaches the reset click listener only while both fields hold text.
 */
package io.ralbetia.padamvx.userinfo.reset_password

import app.clicks.ClickDispatcher
import app.layout.HashUtils
import app.registry.ServiceLocator
import app.util.AppUtils
import app.analytics.AnalyticsTracker
import app.ui.click.ClickDispatcher as ResetClickListener
import watchers.FieldWatcher
import app.screen.BaseActivity
import android.os.Bundle
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimaryOutlined
import io.ralbetia.padamvx.R

class ResetPasswordActivity : BaseActivity(true, false) {

    override val name = ""
    /**
     * Screen identifier passed to AnalyticsTracker.trackScreen in onCreate.
     */
    val logTag = HashUtils.screenName(4)


    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Enables the confirm button only when both password and confirmation are non-empty; it does
     * not compare the two. A new ResetClickListener (token, 3) replaces the previous one on each
     * enabled pass, and disabling keeps the old listener attached.
     */
    fun updateResetButton() {
        val pass = findViewById<View>(R.id.tied_password) as TextInputEditText
        val confpass = findViewById<View>(R.id.tied_confirm_password) as TextInputEditText
        if (pass.text.toString().isNotEmpty() && confpass.text.toString().isNotEmpty()) {
            (findViewById<View>(R.id.btn_reset_password_confirm) as PUIButtonPrimary).isEnabled = true
            val bundle = extraMap
            // Evaluates to null only when extraMap itself is null, so the null check below tests
            // for a missing map.
            val token = bundle?.let { it["token"] as String }
            if (token != null) (findViewById<View>(R.id.btn_reset_password_confirm) as PUIButtonPrimary).setOnClickListener(
                ResetClickListener(this, token, 3)
            )
        } else {
            (findViewById<View>(R.id.btn_reset_password_confirm) as PUIButtonPrimary).isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        val bundle = extraMap

        // token is null only if extraMap is null; a map without a String under "token" makes the
        // cast throw instead.
        val token = bundle?.let { it["token"] as String }

        if (token != null) {
            // Analytics is optional in ServiceLocator; the check guards the !! on the next line.
            if (ServiceLocator.analytics != null) AnalyticsTracker.trackScreen(
                (ServiceLocator.analytics)!!, logTag
            )

            (findViewById<View>(R.id.newPasswordTxtField) as TextInputLayout).hint =
                String.format("%s *", getString(R.string.new_password))
            (findViewById<View>(R.id.tied_password) as TextInputEditText).addTextChangedListener(
                FieldWatcher(
                    this,
                    2
                )
            )
            (findViewById<View>(R.id.tied_password) as TextInputEditText).addTextChangedListener(
                FieldWatcher(
                    this, 0
                )
            )
            (findViewById<View>(R.id.confirmPasswordTxtField) as TextInputLayout).hint =
                String.format("%s *", getString(R.string.confirm_password))
            (findViewById<View>(R.id.tied_confirm_password) as TextInputEditText).addTextChangedListener(
                FieldWatcher(
                    this,
                    3
                )
            )
            (findViewById<View>(R.id.tied_confirm_password) as TextInputEditText).addTextChangedListener(
                FieldWatcher(
                    this,
                    1
                )
            )
            (findViewById<View>(R.id.btn_reset_password_confirm) as PUIButtonPrimary).text =
                getString(R.string.request_reset)
            // Sets the initial button state before any typing, so it starts disabled while either
            // field is empty.
            updateResetButton()
            (findViewById<View>(R.id.neverMindBtn) as PUIButtonPrimaryOutlined).text = resources.getString(R.string.reset_password_back)
            (findViewById<View>(R.id.neverMindBtn) as PUIButtonPrimaryOutlined).setOnClickListener(
                ClickDispatcher(16, this)
            )
        } else {
            // Without a token none of the views above are configured.
            AppUtils.openHomeScreen(this)
        }
    }

}
