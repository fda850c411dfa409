/*
 * Starts sign-up from the email and password placed in the "extra-hashmap" intent extra, records
 * the screen view, and hands the sign_up layout to a c_2 instance. c_2's b() is called on both
 * onStop and onDestroy, so it can run twice in one lifecycle. Once the captcha is verified, the
 * user goes to territory selection or to home.
 */
package io.ralbetia.padamvx.userinfo.signup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.layout.HashUtils
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.ui.events.CaptchaController
import app.util.AppUtils
import checks.ValueChecks
import io.ralbetia.padamvx.R
import io.sentry.android.core.performance.c_2
import app.analytics.AnalyticsTracker
import app.screen.BaseActivity
import app.screen.MenuLabels

class SignUpActivity : BaseActivity(2, true), CaptchaController
{
    override val name = "Activity_SIGN_UP"
    private val sessionTag = HashUtils.screenName(2)

    private var signUpController: c_2? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // Throws if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The extra must be present and be a map holding Strings under both keys, or these casts
        // throw.
        val args = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        val email: String = args["extra-email"] as String
        val password: String = args["extra-password"] as String

        if (ServiceLocator.analytics != null) {
            ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, sessionTag) }
        }

        signUpController = c_2(
            this,
            findViewById<View>(R.id.view_sign_up) as LinearLayout,
            this,
            email,
            password
        )
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Also runs in onStop, so a stop followed by destroy calls b() twice.
        signUpController?.b()
    }

    override fun onStop()
    {
        super.onStop()
        signUpController?.b()
    }

    override fun onCaptchaVerified()
    {
        // Territory selection appears only when there are several territories and the current one
        // has booking enabled; otherwise the flow ends at home.
        if (ValueChecks.isTrue(AppUtils.hasSeveral(TerritoryManager.territories)) && TerritoryManager.current.booking.enabled){
            val hashMap = HashMap<String, Any>()
            // Tells the territory screen that it was reached from sign-up.
            hashMap["extra-is-from-signup"] = true
            AppUtils.navigateToNode(this, MenuLabels.TERRITORY_SELECTION, hashMap)
        } else {
            AppUtils.navigateToNode(this, MenuLabels.HOME, null)
        }
    }

    /** The form's "sign in" link: back to the sign-in screen this one was opened from. */
    override fun showCaptchaDialog()
    {
        finish()
    }
}
