/*
 * Handles taps on a sign-in form held by owner, and action picks the branch. Action 0 passes the
 * clicked view's tag string and the email and password to the presenter. Action 1 checks both
 * fields and signs in through the session's API client. Any other value logs the tap and asks the
 * presenter for its secondary action. The owner's view and context are cast at click time, so both
 * must be set before any tap.
 */
package auth.forms

import app.analytics.AnalyticsTracker
import android.content.Context
import android.view.View
import app.api.Notifications
import app.callback.CallbackDispatcher
import app.clicks.ActionCallback
import com.google.android.material.textfield.TextInputEditText
import app.util.AppUtils as AppUtils2
import holder.FormHolder
import io.ralbetia.padamvx.R
import app.registry.ServiceLocator
import session.SessionCallback
import app.util.AppUtils

class FormClickListener(
    val owner: FormHolder,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (action) {

            0 -> {

                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(
                        tracker,
                        owner.screenName,
                        AppUtils2.getTagString(v!!)
                    )
                }

                // v must be non-null even when analytics is absent. Its tag string labels the
                // event and is passed to the presenter, with null replaced by an empty string.
                val value = AppUtils2.getTagString(v!!)
                val view = owner.view as View

                owner.presenter.onSubmitCredentials(
                    value ?: "",
                    view.findViewById<TextInputEditText>(R.id.editText_email).getText().toString(),
                    view.findViewById<TextInputEditText>(R.id.editText_password).getText().toString()
                )
            }

            1 -> {

                val tracker = ServiceLocator.analytics
                val context = owner.context as Context

                if (tracker != null) {
                    AnalyticsTracker.track(
                        tracker,
                        owner.screenName,
                        context.getString(R.string.VALIDATE)
                    )
                }

                val view = owner.view as View

                // Both fields must be non-empty, but whitespace counts as content, so " " passes
                // this check.
                if (!view.findViewById<TextInputEditText>(R.id.editText_email).getText().toString()
                        .isEmpty()
                    && !view.findViewById<TextInputEditText>(R.id.editText_password).getText().toString()
                        .isEmpty()
                ) {

                    val loadingDialog = AppUtils.showLoadingDialog(context)
                    val userSession = ServiceLocator.getUserSession()
                    val email = view.findViewById<TextInputEditText>(R.id.editText_email).getText().toString()
                    val password = view.findViewById<TextInputEditText>(R.id.editText_password).getText().toString()
                    val onSuccess = ActionCallback(loadingDialog, 20, owner)
                    val onError = CallbackDispatcher(loadingDialog, 8, owner)

                    // If the client reference is empty, the safe call skips signIn and the dialog
                    // is dismissed right after. Otherwise the dialog stays open and is left to the
                    // callbacks.
                    val api = userSession.clientRef.get()
                    api?.signIn(
                        userSession.settings!!,
                        email,
                        password,
                        SessionCallback(userSession, onSuccess, onError, 0),
                        Notifications(onError, 7)
                    )
                    if (api == null) loadingDialog.dismiss()

                } else {
                    // An empty field shows only the error dialog. No loading dialog appears and no
                    // request is sent.
                    AppUtils.showErrorDialog(
                        context,
                        context.getString(2131886285),
                        null,
                        context.getString(R.string.ACTION_OK),
                        null,
                        null)
                }
            }

            else -> {

                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(
                        tracker,
                        owner.screenName,
                        (owner.context as Context).getString(R.string.FORGOT_PASSWORD)
                    )
                }

                owner.presenter.onSecondaryAction()
            }
        }
    }
}
