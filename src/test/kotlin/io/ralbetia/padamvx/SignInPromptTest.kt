/*
 * Checks the sign-in banner on the home map in each session state. Signed out, tapping its link
 * shows a dialog with the sign-up view. Signed in, the banner is absent, and requireSignIn(null)
 * puts EditAccountFragment in the content frame.
 */
package io.ralbetia.padamvx

import android.view.View
import app.account.EditAccountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInPromptTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun signedOutTheHomeMapOffersToSignIn() {
        val driver = HomeDriver(host).open(signedIn = false)
        // The link's text starts with a space, so both the match and the tap must include it.
        assertTrue(driver.texts().containsAll(listOf("Already have an account?", " Sign in")))

        assertTrue(driver.tap(" Sign in"))
        host.idleUntil(500) { false }

        // The sign-up sheet opens over the map.
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertTrue(sheet.findViewById<View>(R.id.view_sign_up).isShown)
    }

    @Test
    fun signedInTheBannerIsHiddenAndTheAccountOpensInstead() {
        val driver = HomeDriver(host).open()
        assertTrue(!driver.texts().contains("Already have an account?"))

        driver.home.requireSignIn(null)
        host.idleUntil(500) { false }
        assertEquals(EditAccountFragment::class.java, driver.main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.javaClass)
    }
}
