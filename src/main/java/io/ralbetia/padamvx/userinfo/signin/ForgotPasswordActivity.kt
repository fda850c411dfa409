/*
 * Collects an email address through a RecyclerView form built from a ForgotPasswordForm, and
 * enables the validate button only when that email passes a loose format check. The activity acts
 * as its own FormularDelegate, so each value change reported by the form re-runs
 * updateValidateButton. The form must be assigned in onCreate before that check runs, because the
 * lateinit property throws if read earlier. The validate button and the back link both use
 * ForgotPasswordClickListener, told apart by the numbers 0 and 1.
 */
package io.ralbetia.padamvx.userinfo.signin

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MultiTypeAdapter
import app.layout.HashUtils
import app.registry.ServiceLocator
import auth.forms.ForgotPasswordClickListener
import auth.forms.ForgotPasswordForm
import app.analytics.AnalyticsTracker
import app.screen.BaseActivity
import app.formular.FormularDelegate
import android.os.Bundle
import android.view.View
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewPageLink
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewDescription
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class ForgotPasswordActivity : BaseActivity(2, true), FormularDelegate {

    override val name = "Activity_FORGOT_PASSWORD"
    val sessionTag = HashUtils.screenName(3)
    /**
     * Assigned in onCreate; public so other code can read the entered email.
     */
    lateinit var mUserForgotPasswordFormular: ForgotPasswordForm
    private lateinit var mUserForgotPasswordFormAdapter: MultiTypeAdapter

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    /**
     * Delegate hook: every form value change re-evaluates the button.
     */
    override fun formularElementValueDidChange() {
        updateValidateButton()
    }

    /**
     * Per-field changes are ignored; only the whole-form callback above matters here.
     */
    override fun onFieldChanged(tag: String, value: String) {
    }

    fun updateValidateButton() {
        if (mUserForgotPasswordFormular.email.isNotEmpty() && mUserForgotPasswordFormular.email.contains("@") && mUserForgotPasswordFormular.email.contains(
                "."
            )
        ) {
            (findViewById<View>(R.id.btn_validate) as PUIButtonPrimary).isEnabled = true
            (findViewById<View>(R.id.btn_validate) as PUIButtonPrimary).setOnClickListener(
                ForgotPasswordClickListener(
                    this, 0
                )
            )
        } else {
            (findViewById<View>(R.id.btn_validate) as PUIButtonPrimary).isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        if (ServiceLocator.analytics != null) AnalyticsTracker.trackScreen(
            (ServiceLocator.analytics)!!, sessionTag
        )

        (findViewById<View>(R.id.forgotPasswordTitleTxt) as PUITextviewTitlePage).text = resources.getString(R.string.reset_password)
        (findViewById<View>(R.id.forgotPasswordDescriptionTxt) as PUITextviewDescription).text =
            resources.getString(R.string.forgot_password_description)

        // Must come before updateValidateButton below, which reads the form's email.
        mUserForgotPasswordFormular = ForgotPasswordForm(this)
        mUserForgotPasswordFormAdapter = MultiTypeAdapter(this, mUserForgotPasswordFormular, this)
        (findViewById<View>(R.id.recyclerViewForgot) as RecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findViewById<View>(R.id.recyclerViewForgot) as RecyclerView).adapter =
            mUserForgotPasswordFormAdapter
        (findViewById<View>(R.id.btn_validate) as PUIButtonPrimary).text =
            resources.getString(R.string.reset)
        // Initial state, before the user edits anything.
        updateValidateButton()
        (findViewById<View>(R.id.neverMindLink) as PUITextviewPageLink).text =
            resources.getString(R.string.forgot_password_back)
        (findViewById<View>(R.id.neverMindLink) as PUITextviewPageLink).setOnClickListener(
            ForgotPasswordClickListener(
                this,
                1
            )
        )
    }
}
