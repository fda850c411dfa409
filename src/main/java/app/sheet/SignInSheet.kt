package app.sheet

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.holder.SheetHolder
import app.layout.HashUtils
import app.screen.MenuLabels
import app.ui.events.CaptchaController
import app.ui.servers.SignUpListener
import auth.forms.ReservationPresenter
import com.google.android.material.bottomsheet.BottomSheetDialog
import credentials.SignInCallbacks
import holder.FormHolder
import io.ralbetia.padamvx.R
import io.sentry.android.core.performance.c_2
import app.util.AppUtils

/**
 * The sign-in / sign-up bottom sheet opened from the drawer and the home map: isSignIn shows the
 * sign-in form (FormHolder), else the sign-up form (the sign-up controller). listener hears how it
 * ended. defaults is the default-argument mask the callers pass along; it changes nothing.
 */
class SignInSheet(
    val context: Context,
    val listener: SignUpListener?,
    isSignIn: Boolean,
    defaults: Int
) : ReservationPresenter, SignInCallbacks, CaptchaController, SheetHolder {

    override val dialog = BottomSheetDialog(context)

    /** The sheet's scrolling content, which holds the form shown. */
    override val contentView = NestedScrollView(context)

    var screenName: String = HashUtils.screenName(if (isSignIn) 1 else 2)

    /** The scroll position at the last scroll event; scrolling down expands the sheet. */
    override var lastScrollY = 0

    override val scrollListener = ScrollChangedListener(0, this)

    /** The sign-up form's controller, once the sign-up form is shown. */
    lateinit var mSignUpView: c_2

    init {
        contentView.id = R.id.detailScrollView
        if (isSignIn) startSignIn() else showSignUp("", "")
        dialog.setContentView(contentView)
        contentView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        dialog.setOnDismissListener { sheet ->
            DismissListener(0, this).onDismiss(sheet)
            listener?.onDialogDismissed()
        }
    }

    /** Shows the sign-in form in the sheet. */
    fun startSignIn() {
        screenName = HashUtils.screenName(1)
        val form = show(R.layout.activity_signin)
        FormHolder(context, form.findViewById<LinearLayout>(R.id.view_sign_in), this, this)
    }

    private fun showSignUp(email: String, password: String) {
        screenName = HashUtils.screenName(2)
        val form = show(R.layout.activity_signup)
        mSignUpView = c_2(context, form.findViewById<LinearLayout>(R.id.view_sign_up), this, email, password)
    }

    private fun show(layout: Int): View {
        contentView.removeAllViews()
        val form = LayoutInflater.from(context).inflate(layout, contentView, false)
        contentView.addView(form, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return form
    }

    /** "Create an account" on the sign-in form: the sign-up form follows, with what was typed. */
    override fun onSubmitCredentials(formName: String, email: String, password: String) {
        showSignUp(email, password)
    }

    /** "Forgot password": the sheet closes for the forgot-password screen. */
    override fun onSecondaryAction() {
        dialog.dismiss()
        AppUtils.navigateToNode(context as Activity, MenuLabels.FORGOT_PASSWORD, null)
    }

    /** Signed in. */
    override fun onPrimaryAction() {
        dialog.dismiss()
        listener?.onSignInCompleted()
    }

    /** "Sign in" on the sign-up form: the sign-in form follows. */
    override fun showCaptchaDialog() {
        mSignUpView.b()
        startSignIn()
    }

    /** Signed up. */
    override fun onCaptchaVerified() {
        dialog.dismiss()
        listener?.onSignUpCompleted()
    }
}
