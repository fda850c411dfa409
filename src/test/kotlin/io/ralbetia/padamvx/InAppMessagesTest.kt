/*
 * Checks the messages the backend pushes to a signed-in user when the app starts on the home map:
 * a popup with close and link buttons, and full-page announcements. popupOverHome stores a popup
 * in the backend under key 1, signs in, chooses the territory, launches the main screen, and waits
 * for a shown dialog that has a popup title view. stop empties the backend's announcements, so a
 * later test starts without them. The last test launches the main screen twice to check that an
 * announcement already shown does not open again.
 */
package io.ralbetia.padamvx

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import app.home.map.HomeMapFragment
import io.ralbetia.padamvx.utils.views.inappbanner.NotificationFullPageActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InAppMessagesTest {
    private val host = AppHost()

    @After
    fun stop() {
        // The announcements are held by the backend, so they are emptied here before the host is
        // stopped.
        host.backend.help.announcements.clear()
        host.stop()
    }

    /** The backend's popup for alice, shown over the home map of a new start. */
    private fun popupOverHome(): Pair<MainActivity, Dialog> {
        host.backend.help.popups[1] = JSONObject().put("id", 3).put("title", "Works on Main Street")
            .put("message", "Stops 4 and 5 are closed this week.").put("cancel_button_title", "Close")
            .put("url_button_title", "More").put("url_button_link", "https://news.example/works")
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")

        val main = host.launch(MainActivity::class.java)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        // The popup is picked out by its title view among every shown dialog, the last match
        // winning, so dialogs without that view are passed over.
        fun popup() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<TextView>(R.id.tv_popup_title) != null }
        assertTrue(host.idleUntil { popup() != null })
        return main to popup()!!
    }

    @Test
    fun theProfilesPopupIsShownOnceOverTheHomeMap() {
        val popup = popupOverHome().second
        assertEquals("Works on Main Street", popup.findViewById<TextView>(R.id.tv_popup_title).text.toString())
        assertEquals("Stops 4 and 5 are closed this week.", popup.findViewById<TextView>(R.id.tv_popup_message).text.toString())

        popup.findViewById<android.view.View>(R.id.btn_popup_close).performClick()
        // Closing dismisses the popup at once, with no idling needed before the check.
        assertFalse(popup.isShowing)
        // The backend sends a popup once.
        assertNull(host.backend.help.popups[1])
    }

    @Test
    fun thePopupsLinkOpensInTheBrowserAndClosesThePopup() {
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/works"))
        // Registering a resolver for the link's VIEW intent gives the package manager an activity
        // that can handle it, so the link can be opened in a browser.
        shadowOf(host.context.packageManager).addResolveInfoForIntent(browser, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "Browser" }
        })
        val (main, popup) = popupOverHome()

        popup.findViewById<android.view.View>(R.id.btn_popup_action).performClick()

        // The started intent's data is the popup's url_button_link.
        assertEquals("https://news.example/works", shadowOf(main).nextStartedActivity.data.toString())
        assertFalse(popup.isShowing)
    }

    /**
     * The short title and long title both get the given title, the short text is empty, and the
     * assets are an empty array.
     */
    private fun announcement(id: Int, title: String) = JSONObject().put("id", id).put("short_title", title)
        .put("long_title", title).put("short_text", "").put("long_text", "$title, in full.").put("assets", JSONArray())

    @Test
    fun theFirstAnnouncementNotYetShownOpensFullPage() {
        // Id 10 is listed before id 9, and the page shown is New line, the first in list order.
        host.backend.help.announcements.addAll(listOf(announcement(10, "New line"), announcement(9, "Night buses")))
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        // Drains every intent started from main, in order, and keeps those for the full-page
        // screen; each call empties the queue, so a later call sees only newer starts.
        fun opened(main: MainActivity) = generateSequence { shadowOf(main).nextStartedActivity }
            .filter { it.component?.className == NotificationFullPageActivity::class.java.name }.toList()

        val main = host.launch(MainActivity::class.java)
        var pages = emptyList<Intent>()
        // pages keeps the result of the poll that succeeded, because calling opened again would
        // find the queue already drained.
        assertTrue(host.idleUntil { opened(main).also { pages = it }.isNotEmpty() })
        val page = Robolectric.buildActivity(NotificationFullPageActivity::class.java, pages.single()).setup().get()
        assertEquals("New line", page.findViewById<TextView>(R.id.tv_notification_long_title).text.toString())
        assertEquals("New line, in full.", page.findViewById<TextView>(R.id.full_page_content).text.toString())
        page.findViewById<android.view.View>(R.id.done_btn).performClick()
        assertTrue(page.isFinishing)

        // On the next start the first announcement has been shown: none opens.
        val again = host.launch(MainActivity::class.java)
        // This wait is meant to run out: assertFalse passes only if no full page starts within the
        // whole 3000 budget.
        assertFalse(host.idleUntil(3000) { opened(again).isNotEmpty() })
    }
}
