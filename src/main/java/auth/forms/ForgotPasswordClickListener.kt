/*
 * Handles the two buttons on the forgot-password screen. Mode 0 logs a send tap and posts the
 * form's email to the password reset endpoint. Any other mode logs a sign-in tap, logs a screen
 * view when the territory config enables it, and then closes the activity. The email is read from
 * the activity's form at click time, and the loading dialog opened before the request is passed to
 * both result callbacks.
 */
package auth.forms

import app.analytics.AnalyticsTracker
import android.view.View
import app.api.ApiClient
import app.api.Notifications
import app.callback.ResponseHandler
import app.clicks.ActionCallback
import app.booking.changedate.DispatchingLambda
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import app.layout.HashUtils
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util.AppUtils

class ForgotPasswordClickListener(
    val activity: ForgotPasswordActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (mode) {

            0 -> {

                ForgotPasswordActivity.DEFAULT_INDEX

                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(tracker, activity.sessionTag,
                        activity.getString(R.string.SEND))
                }

                val activity = this.activity

                val loadingDialog = AppUtils.showLoadingDialog(activity)
                val form = activity.mUserForgotPasswordFormular
                val email = form.email
                val api = ServiceLocator.api
                val onSuccess = ActionCallback(loadingDialog, 19, activity)
                val onError = DispatchingLambda(loadingDialog, 7, activity)

                val params = HashMap<String, Any>()
                // Only the email is sent, and it is not checked here, so an empty string is posted
                // as it is.
                params["email"] = email

                api.sendRequest(
                    2,
                    "reset-user-password-email",
                    null,
                    params,
                    false,
                    ResponseHandler(onSuccess, 29),
                    Notifications(onError, 8)
                )

            }

            else -> {

                ForgotPasswordActivity.DEFAULT_INDEX

                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(tracker, activity.sessionTag,
                        activity.getString(R.string.SIGN_IN))
                }

                val activity = this.activity

                // Screen tracking needs both the config flag and a present analytics tracker.
                if (TerritoryManager.config.notifications.signupAfterSearch) {
                    ServiceLocator.analytics?.let { tracker ->
                        AnalyticsTracker.trackScreen(tracker, HashUtils.screenName(1))
                    }
                }

                // finish runs whether or not any tracking happened.
                activity.finish()
            }
        }
    }
}
