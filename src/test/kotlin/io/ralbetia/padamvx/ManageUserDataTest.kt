/*
 * Tests the personal-data screen reached from the account overview's edit row. Toggling the one
 * checkbox enables save and sets optInMarket on the user. Confirming account deletion removes the
 * user from the backend and shows a toast. Once the overview resumes, the session is logged out,
 * profileHolder is null and the splash screen is started.
 */
package io.ralbetia.padamvx

import android.view.View
import org.junit.After
import app.registry.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity

@RunWith(RobolectricTestRunner::class)
class ManageUserDataTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun optingInToMarketingIsSaved() {
        val user = newCustomer(host)
        val screen = openRow(host, openAccount(host, user), R.id.row_edit_data, ManageUserDataActivity::class.java).get()
        val save = screen.findViewById<View>(R.id.saveBtn)
        // Save stays disabled while nothing has changed.
        assertFalse(save.isEnabled)

        // single() fails the test unless the list shows exactly one checkbox.
        checkboxes(screen.findViewById<RecyclerView>(R.id.tripPersonInfoRecyclerView)).single().performClick()
        // Idling lets the change reach the save button's enabled state before it is checked.
        host.idle()
        assertTrue(save.isEnabled)
        save.performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertTrue(user.optInMarket)
    }

    @Test
    fun deletingTheAccountOnceConfirmed() {
        val user = newCustomer(host)
        // The pair is kept because its first element, the overview activity, is resumed and
        // inspected after the deletion.
        val account = openAccount(host, user)
        val screen = openRow(host, account, R.id.row_edit_data, ManageUserDataActivity::class.java).get()

        screen.findViewById<View>(R.id.deletePersonContainer).performClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { screen.isFinishing })
        assertFalse(host.backend.users.contains(user))
        assertTrue(toastTexts().toString(), toastTexts().contains("Your account and your personal data were deleted."))
        // Back on the account overview, the app is signed out and starts over.
        host.controllers[account.first]!!.pause().resume()
        assertFalse(ServiceLocator.getUserSession().isLoggedIn())
        assertEquals(null, ServiceLocator.profileHolder)
        // nextStartedActivity reads the activity that the overview started when it resumed.
        assertEquals(SplashActivity::class.java.name, shadowOf(account.first).nextStartedActivity.component!!.className)
    }
}
