/*
 * Covers the server-settings screen reached from the debug settings: adding, validating, testing,
 * switching to, editing, filtering and deleting backend servers. Before each test, open signs in,
 * picks a territory, launches MainActivity and resets the server list to the default server alone.
 * It then builds ServerSettingsActivity from the intent that the debug screen's button started.
 * The helpers work the add, edit and confirm AlertDialogs through ShadowDialog.getLatestDialog, so
 * they act on whichever dialog opened last. Results are read from the adapter's filtered list, the
 * action bar subtitle, ServiceLocator.server and the user_storage preferences.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.registry.ServiceLocator
import app.ui.servers.ServerViewHolder
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servermodel.ServerList

@RunWith(RobolectricTestRunner::class)
class ServerSettingsTest {
    private val host = AppHost()
    /**
     * Set in open, before every test.
     */
    private lateinit var screen: ServerSettingsActivity

    @Before
    fun open() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        host.launch(MainActivity::class.java)
        // The registry outlives a test: the server list starts from this start's storage.
        ServiceLocator.getProfileSource().forms = ServerList(listOf(ServiceLocator.defaultServer), ServiceLocator.userStorage)
        val debug = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()
        debug.findViewById<View>(R.id.debug_settings_btn_server_settings).performClick()
        // Robolectric does not itself start the activity that the click asked for.
        // nextStartedActivity hands back that intent, so the screen is built from it.
        screen = Robolectric.buildActivity(ServerSettingsActivity::class.java, shadowOf(debug).nextStartedActivity).setup().get()
    }

    @After
    fun stop() = host.stop()

    /**
     * Reads the adapter's filtered list, so the names follow the search query as well as the adds
     * and deletes.
     */
    private fun names() = screen.serverAdapter.filteredServerList.map { it.name }

    /** Fills the add (or edit) dialog and presses its button; returns the dialog. */
    private fun submit(name: String, url: String): AlertDialog {
        // The caller must have just opened the add or edit dialog. After a refused submit the same
        // dialog stays on top, so it can be filled again.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.string_dialog_editText_1)!!.setText(name)
        dialog.findViewById<EditText>(R.id.string_dialog_editText_2)!!.setText(url)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    private fun add(name: String, url: String): AlertDialog {
        screen.findViewById<View>(R.id.tariff_values_add_button).performClick()
        return submit(name, url)
    }

    private fun row(name: String): ServerViewHolder {
        val list = screen.findViewById<RecyclerView>(R.id.mobility_setting_usual_territory_list)
        // Lays the list out at a fixed 1080 by 4000 pixels so its rows get view holders. Without a
        // layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        host.idle()
        // The name must be in the filtered list. A missing name gives position -1, which finds no
        // holder, and then the cast fails.
        return list.findViewHolderForAdapterPosition(names().indexOf(name)) as ServerViewHolder
    }

    /**
     * Confirms the latest dialog, which here is the one opened by switch-on or delete. It then
     * idles so the confirmation's effects land.
     */
    private fun pressYes() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    @Test
    fun aServerIsAddedTestedAndSwitchedOnFromTheDebugSettings() {
        // The host's backend answers the health check, unlike the address used in the next test.
        add("Local", host.backend.url)
        assertEquals(listOf("Default", "Local"), names())
        assertEquals("2 servers", screen.supportActionBar!!.subtitle)

        val local = row("Local")
        local.testButton.performClick()
        // The TEST button asks the chosen server's health check, which our backend answers.
        assertTrue(host.idleUntil { local.testButton.text == "OK" })
        assertTrue(local.switchOnButton.isEnabled)

        local.switchOnButton.performClick()
        pressYes()
        assertEquals("Local", ServiceLocator.server.name)
        // The switch is stored: SERVER_URL in user_storage now holds the backend URL.
        assertEquals(host.backend.url, host.context.getSharedPreferences("user_storage", 0).getString("SERVER_URL", null))
        // The app starts over from its launcher on the new server.
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aServerWhoseHealthCheckFailsIsNotSwitchedTo() {
        // An address whose health check gets no answer in this test.
        add("Down", "http://127.0.0.1:1")
        val down = row("Down")
        down.testButton.performClick()

        assertTrue(host.idleUntil { down.testButton.text == "x TEST AGAIN" })
        assertFalse(down.switchOnButton.isEnabled)
        assertEquals("Default", ServiceLocator.server.name)
    }

    @Test
    fun aServerNameIsRequiredUniqueAndItsUrlAWebUrl() {
        // Each submit reuses the dialog left open. A duplicate name, then an empty name, then a
        // non-web URL are refused in turn, and each error is set on the field at fault.
        val duplicate = add("Default", "https://other.example")
        assertEquals("A server named Default already exist.", duplicate.findViewById<EditText>(R.id.string_dialog_editText_1)!!.error)
        val unnamed = submit("", "https://other.example")
        assertEquals("You need to enter a server name !", unnamed.findViewById<EditText>(R.id.string_dialog_editText_1)!!.error)
        val badUrl = submit("Other", "not a url")
        assertEquals("This is not a valid web URL", badUrl.findViewById<EditText>(R.id.string_dialog_editText_2)!!.error)
        assertTrue(badUrl.isShowing)
        assertEquals(listOf("Default"), names())
        // Nothing was stored: SERVER_LIST is still unset. After the delete below it is written as
        // an empty JSON array while Default still shows, so the default server is not part of the
        // stored list.
        assertNull(host.context.getSharedPreferences("user_storage", 0).getString("SERVER_LIST", null))
    }

    @Test
    fun aServerIsEditedSearchedAndDeletedButNotTheCurrentOne() {
        add("Staging", "https://staging.example")
        row("Staging").editButton.performClick()
        submit("Preview", "https://preview.example")
        assertEquals(listOf("Default", "Preview"), names())

        screen.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_bar).setQuery("Pre", false)
        // Waits up to 2000 ms for the list to refilter after the query changes.
        host.idleUntil(2000) { names() == listOf("Preview") }
        assertEquals(listOf("Preview"), names())
        screen.findViewById<androidx.appcompat.widget.SearchView>(R.id.search_bar).setQuery("", false)
        host.idleUntil(2000) { names().size == 2 }

        // The server in use can be neither edited nor deleted.
        assertEquals(View.GONE, row("Default").deleteButton.visibility)
        row("Preview").deleteButton.performClick()
        pressYes()
        assertEquals(listOf("Default"), names())
        assertEquals("[]", host.context.getSharedPreferences("user_storage", 0).getString("SERVER_LIST", null))
    }
}
