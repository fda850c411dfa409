package io.ralbetia.padamvx.userinfo.signin

import app.layout.Session
import app.registry.ServiceLocator
import app.util.AppUtils
import auth.forms.ReservationPresenter
import credentials.SignInCallbacks
import analytics.AnalyticsTracker
import base.BaseActivity
import base.MenuLabels
import holders.FormHolder
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import io.ralbetia.padamvx.R

class SignInActivity: BaseActivity(true, false), SignInCallbacks, ReservationPresenter {

    override val name = "Activity_SIGN_IN"
    private val sessionTag = Session.screenTag(1)

    /**
     * The credentials are not checked here. They are passed to the sign-up screen under
     * "extra-email" and "extra-password", the keys SignUpActivity reads back.
     */
    override fun onSubmitCredentials(formName: String, email:String, password:String) {
        val hashMap = Session.buildExtras(
            "extra-email", email,
            "extra-password", password
        )
        AppUtils.navigateToNode(this, MenuLabels.SIGN_UP, hashMap)
    }

    override fun onSecondaryAction() { AppUtils.navigateToNode(this, MenuLabels.SECONDARY_DESTINATION, null) }
    override fun onPrimaryAction() { AppUtils.navigateToNode(this, MenuLabels.PRIMARY_DESTINATION, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)

        with(findViewById<View>(R.id.view_sign_in) as LinearLayout){
            FormHolder(this@SignInActivity, this, this@SignInActivity, this@SignInActivity)
        }
    }

    /**
     * Runs on every resume, so coming back to this screen logs the view again.
     */
    override fun onResume() {
        if (ServiceLocator.analyticsHandler != null) AnalyticsTracker.trackScreen(
            (ServiceLocator.analyticsHandler)!!, sessionTag
        )
        super.onResume()
    }
}
