/*
 * A form screen for changing the account password. UserEditPasswordForm holds the current
 * password, the new password and its confirmation, and MultiTypeAdapter renders them in a
 * RecyclerView with this activity as FormularDelegate. Each edit reaches
 * formularElementValueDidChange, which reruns updateValidateButton. The OK button becomes enabled
 * only when all three values are non-empty, and a tap then runs changePassword. The form must be
 * created before the adapter and before the first updateValidateButton call, since both read the
 * lateinit fields.
 */
package io.ralbetia.padamvx.userinfo.account.editpassword

import app.clicks.MultiTypeAdapter

import forms.UserEditPasswordForm

import app.screen.BaseActivity

import app.formular.FormularDelegate

import app.util.AppUtils
import app.api.Notifications
import app.clicks.ActionCallback
import app.clicks.ErrorDialogLambda
import app.registry.ServiceLocator

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class EditUserPasswordActivity : BaseActivity(3, false), FormularDelegate {

    val activityName = "Activity_EDIT_USER_PASSWORD"
    override val name get() = activityName
    /**
     * Set in onCreate. Any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var mUserEditPasswordFormAdapter: MultiTypeAdapter
    lateinit var mUserEditPasswordForm: UserEditPasswordForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edituserpasswordactivity)

        mUserEditPasswordForm = UserEditPasswordForm(this)

        val title = findViewById<PUITextviewTitlePage>(R.id.tv_user_edit_password_title)
        title.text = getString(R.string.edituserpasswordactivity_title)

        mUserEditPasswordFormAdapter = MultiTypeAdapter(this, mUserEditPasswordForm, this)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_edit_password)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mUserEditPasswordFormAdapter

        val validationButton = findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate)
        validationButton.text = getString(R.string.ok)
        // Runs the check once for the starting values, so the button state matches the form before
        // any edit.
        updateValidateButton()
    }

    fun updateValidateButton() {
        // Only emptiness decides the state. For example, old "a", new "b" and an empty
        // confirmation keep the button disabled. Any three non-empty values enable it, whether or
        // not the new ones match.
        if (mUserEditPasswordForm.oldPassword.isEmpty()
            || mUserEditPasswordForm.newPassword.isEmpty()
            || mUserEditPasswordForm.newPasswordConfirmation.isEmpty()
        )
            AppUtils.disable(findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate))
        else {
            AppUtils.enable(findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate))
            // The listener is attached only in the enabled branch. Each pass through this branch
            // replaces the previous listener.
            findViewById<PUIButtonPrimary>(R.id.btn_user_edit_password_validate).setOnClickListener {
                changePassword()
            }
        }
    }

    /**
     * Sends the current password and the new one twice; on success the form is cleared
     * (ActionCallback 5), an error is shown in a dialog.
     */
    fun changePassword() {
        val dialog = AppUtils.showLoadingDialog(this)
        ServiceLocator.api.updateUserPassword(
            mUserEditPasswordForm.oldPassword,
            mUserEditPasswordForm.newPassword,
            mUserEditPasswordForm.newPasswordConfirmation,
            ActionCallback(dialog, 5, this),
            Notifications(ErrorDialogLambda(dialog, this, 5), 5)
        )
    }

    override fun onFieldChanged(value1: String, value2: String) {

    }

    /**
     * Called by the form on every value change, so the button follows the fields as the user
     * types.
     */
    override fun formularElementValueDidChange() {
        updateValidateButton()
    }
}
