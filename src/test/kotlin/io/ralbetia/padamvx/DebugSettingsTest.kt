/*
 * Exercises the debug screen's free-ride and pay-ride buttons, which choose the checkout tunnel,
 * with payment off in riverside. Switching asks for confirmation in an AlertDialog, and a
 * confirmed switch shows a restart notice whose button starts MainActivity. The test checks that
 * only the buttons' selection changes, while TerritoryManager's payment flag stays off.
 */
package io.ralbetia.padamvx

import android.app.AlertDialog
import android.view.View
import app.territory.TerritoryManager
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugSettingsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idles so the button's effects, such as a new selection or the next dialog, happen before
        // the test checks them.
        host.idle()
    }

    @Test
    fun thePayRideTunnelIsChosenThenTheAppRestartsOnItsHome() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        host.launch(MainActivity::class.java)
        val screen = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()
        val free = screen.findViewById<View>(R.id.debug_settings_btn_free_ride)
        val pay = screen.findViewById<View>(R.id.debug_settings_btn_pay_ride)
        // Payment is off in the territory: the free tunnel is the one selected.
        assertFalse(TerritoryManager.current.payment.enabled)
        assertTrue(free.isSelected)

        pay.performClick()
        // Cancelling the confirmation leaves the free tunnel selected.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(free.isSelected)
        // The selected button asks nothing.
        free.performClick()
        // No new dialog opens, so the latest one is still the confirmation already dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        pay.performClick()
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(pay.isSelected)
        assertFalse(free.isSelected)
        // The restart notice opens the home screen; no stored setting changed.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertFalse(TerritoryManager.current.payment.enabled)
    }
}
