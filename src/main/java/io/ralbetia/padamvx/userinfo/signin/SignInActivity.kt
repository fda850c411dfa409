/*
 * Hosts the sign-in form that FormHolder builds inside view_sign_in, with this activity serving as
 * both its SignInCallbacks and its ReservationPresenter. Each callback leads to another screen
 * through AppUtils.navigateToNode. Submitted credentials go to SIGN_UP under the "extra-email" and
 * "extra-password" keys that SignUpActivity reads back. The screen view is tracked on every resume
 * rather than once.
 */
package io.ralbetia.padamvx.userinfo.signin

import app.layout.HashUtils
import app.registry.ServiceLocator
import app.util.AppUtils
import auth.forms.ReservationPresenter
import credentials.SignInCallbacks
import app.analytics.AnalyticsTracker
import app.screen.BaseActivity
import app.screen.MenuLabels
import holder.FormHolder
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import io.ralbetia.padamvx.R

class SignInActivity: BaseActivity(true, false), SignInCallbacks, ReservationPresenter {

    override val name = "Activity_SIGN_IN"
    private val sessionTag = HashUtils.screenName(1)

    /**
     * formName is unused; the credentials are forwarded to sign-up rather than checked here.
     */
    override fun onSubmitCredentials(formName: String, email:String, password:String) {
        val hashMap = HashUtils.pairsToMap(
            "extra-email", email,
            "extra-password", password
        )
        AppUtils.navigateToNode(this, MenuLabels.SIGN_UP, hashMap)
    }

    /**
     * Opens the forgot-password screen with no extras.
     */
    override fun onSecondaryAction() { AppUtils.navigateToNode(this, MenuLabels.FORGOT_PASSWORD, null) }
    override fun onPrimaryAction() { AppUtils.navigateToNode(this, MenuLabels.home, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        with(findViewById<View>(R.id.view_sign_in) as LinearLayout){
            // The FormHolder is built for its effect on the layout; no reference to it is kept.
            FormHolder(this@SignInActivity, this, this@SignInActivity, this@SignInActivity)
        }
    }

    override fun onResume() {
        // Runs on each resume, so coming back from sign-up or forgot-password logs the screen
        // again.
        if (ServiceLocator.analytics != null) AnalyticsTracker.trackScreen(
            (ServiceLocator.analytics)!!, sessionTag
        )
        super.onResume()
    }
}
