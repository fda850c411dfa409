/*
 * Runs the sign-up flow from the sign-in screen's create-account button through account creation
 * on the backend, along with its refusals. openSignUp launches the app signed out with a territory
 * chosen and builds SignUpActivity from the started intent. It then waits until the captcha image
 * shows. fill completes the other fields with the answer the backend holds for its latest captcha
 * and presses validate. Outcomes are read from the backend's users and captchas, ServiceLocator's
 * session, the field errors and the dialogs the host reports. Each email carries a random UUID, so
 * every run signs up a new address.
 */
package io.ralbetia.padamvx

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.home.map.HomeMapFragment
import app.model.Customer
import app.registry.ServiceLocator
import com.google.android.material.textfield.TextInputLayout
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import io.ralbetia.padamvx.userinfo.signup.SignUpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The app starts signed out (on a territory chosen earlier); "Create an account" on the sign-in
     * screen, with what was typed there, opens the sign-up screen.
     */
    private fun openSignUp(email: String, password: String): SignUpActivity {
        host.chooseTerritory("riverside")
        host.launch(MainActivity::class.java)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.findViewById<EditText>(R.id.editText_email).setText(email)
        signIn.findViewById<EditText>(R.id.editText_password).setText(password)
        signIn.findViewById<View>(R.id.btn_sign_in_create_account).performClick()
        // The button only starts an intent, and nextStartedActivity takes it. The sign-up screen
        // is then built from that intent, so what was typed on the sign-in screen arrives with it.
        val intent = shadowOf(signIn).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        // The form asks the backend for a captcha when it opens.
        assertTrue(host.idleUntil { activity.findViewById<ImageView>(R.id.img_captcha).visibility == View.VISIBLE })
        return activity
    }

    /** Fills the rest of the form; the captcha answer is the one the backend drew in the image shown. */
    private fun fill(activity: SignUpActivity, confirmation: String, captcha: String = host.backend.account.captchas.values.last()) {
        activity.findViewById<EditText>(R.id.editText_confirm_password).setText(confirmation)
        activity.findViewById<EditText>(R.id.editText_first_name).setText("Bruno")
        activity.findViewById<EditText>(R.id.editText_last_name).setText("Petit")
        activity.findViewById<EditText>(R.id.edt_phone_number).setText("15123456789")
        activity.findViewById<CheckBox>(R.id.checkBox_terms_of_use).isChecked = true
        activity.findViewById<EditText>(R.id.edit_captcha_answer).setText(captcha)
        activity.findViewById<View>(R.id.btn_validate).performClick()
    }

    /**
     * Reads the TextInputLayout's error as a string, or null when no error is set.
     */
    private fun error(activity: SignUpActivity, layout: Int) = activity.findViewById<TextInputLayout>(layout).error?.toString()

    @Test
    fun anAccountIsCreatedAndSignedIn() {
        val email = "bruno-${UUID.randomUUID()}@example.com"
        val activity = openSignUp(email, "pass1234")
        fill(activity, "pass1234")

        assertTrue(host.idleUntil { (ServiceLocator.profileHolder as? Customer)?.email == email })
        // single fails if the backend holds no user, or more than one, with this email.
        val user = host.backend.users.single { it.email == email }
        // The number was typed as 15123456789 and is stored as +4915123456789, so +49 is put in
        // front of it.
        assertEquals("+4915123456789", user.phoneNumber)
        // The field marks the number valid.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_field_valid).visibility)
        assertEquals("pass1234", user.password)
        assertTrue(ServiceLocator.getUserSession().isLoggedIn())
        // With several territories the new user picks one next.
        assertTrue(host.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity", next.component!!.className)
        assertEquals(true, (next.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-is-from-signup"])

        // The territory picked, the app starts over from its launcher on the home map.
        val territories = Robolectric.buildActivity(TerritorySelectionActivity::class.java, next).setup().get()
        // Picks the first listed territory and validates. The restart intent is then taken from
        // the application's shadow, not from the activity's.
        territories.findViewById<RecyclerView>(R.id.territoriesRecyclerView).getChildAt(0).performClick()
        territories.findViewById<View>(R.id.btn_validate_territory).performClick()
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals("Home_MAP", (restart.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-navigation-data"])
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        val started = ArrayList<Intent>()
        // On each idle step the splash's next started intent is added to started, since the splash
        // may start other screens first. The wait ends once any of them targets MainActivity.
        assertTrue(host.idleUntil { shadowOf(splash).nextStartedActivity?.let { started.add(it) }; started.any { it.component?.className == MainActivity::class.java.name } })
        val home = started.first { it.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        assertTrue(host.idleUntil { main.supportFragmentManager.fragments.any { it is HomeMapFragment } })
    }

    @Test
    fun anEmailAlreadyTakenIsRefused() {
        // Counted before opening, so the last check shows that no user was added for the email
        // already taken.
        val count = host.backend.users.size
        val activity = openSignUp("alice@example.com", "pass1234")
        fill(activity, "pass1234")

        assertTrue(host.dialogShows("An account already uses this email address."))
        assertEquals("An account already uses this email address.", error(activity, R.id.input_layout_email))
        assertEquals(count, host.backend.users.size)
    }

    @Test
    fun aMismatchedConfirmationIsNotSent() {
        val email = "carla-${UUID.randomUUID()}@example.com"
        val activity = openSignUp(email, "pass1234")
        fill(activity, "pass12345")

        // The confirmation differs by one character, and the error lands on the confirmation field
        // with no user created for this email.
        assertTrue(host.dialogShows("The passwords do not match."))
        assertEquals("The passwords do not match.", error(activity, R.id.confirmPasswordTxtField))
        assertTrue(host.backend.users.none { it.email == email })
    }

    @Test
    fun aWrongCaptchaAnswerBringsANewCaptcha() {
        val email = "dora-${UUID.randomUUID()}@example.com"
        val activity = openSignUp(email, "pass1234")
        // The key of the captcha shown before the wrong answer. A changed last key means the
        // backend drew a new captcha.
        val first = host.backend.account.captchas.keys.last()
        fill(activity, "pass1234", captcha = "x")

        assertTrue(host.dialogShows("The characters typed do not match the image."))
        assertTrue(host.idleUntil { host.backend.account.captchas.keys.last() != first })
        // The captcha error is set on the layout with id info_payment_input_text.
        assertTrue(host.idleUntil { error(activity, R.id.info_payment_input_text) == "The characters typed do not match the image." })
        assertTrue(host.backend.users.none { it.email == email })
    }

    @Test
    fun thePrivacyPolicyOpensInTheBrowser() {
        val policy = "https://example.com/privacy"
        // The regional parameters are changed in place before the screen opens. They are restored
        // in finally, so later tests see the usual contact block.
        host.backend.regional.getJSONObject("contact").put("private_policy_url", policy)
        // Registers an activity for ACTION_VIEW on the policy URL, so the package manager can
        // resolve the intent the link sends.
        shadowOf(host.context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(policy)),
            android.content.pm.ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" }
            })
        try {
            val activity = openSignUp("fay-${UUID.randomUUID()}@example.com", "pass1234")

            activity.findViewById<View>(R.id.tv_privacy_policy_link).performClick()

            assertEquals(policy, shadowOf(activity).nextStartedActivity.data.toString())
        } finally {
            host.backend.regional.getJSONObject("contact").remove("private_policy_url")
        }
    }

    @Test
    fun theCaptchaCanBeHeard() {
        val players = ArrayList<ShadowMediaPlayer>()
        // Records the shadow of every MediaPlayer created. The info provider gives each data
        // source default media info, so the player can be prepared and started.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val activity = openSignUp("eve-${UUID.randomUUID()}@example.com", "pass1234")
        activity.findViewById<View>(R.id.btn_captcha_audio).performClick()

        assertTrue(host.idleUntil { players.any { it.state == ShadowMediaPlayer.State.STARTED } })
        // The player plays the audio the backend gives for the captcha shown.
        val id = host.backend.account.captchas.keys.last()
        // Fetches the captcha's audio directly from the backend and wraps it as a base64 data URI
        // of type audio/amr. The player's source must equal that exact URI.
        val audio = java.net.URL(host.backend.url + "/api/captcha/$id/audio/").readBytes()
        assertEquals(DataSource.toDataSource("data:audio/amr;base64," + java.util.Base64.getEncoder().encodeToString(audio)),
            players.last().dataSource)
    }
}
