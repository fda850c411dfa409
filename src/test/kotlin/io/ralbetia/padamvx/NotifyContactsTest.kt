/*
 * Tests the account's screen of people to notify. Contacts are held in the backend per user id,
 * and the screen is reached from the account overview's contact row. The list shows new data only
 * after its controller is paused and resumed. saveContactForm builds the form activity the screen
 * started last, fills in name and email, and waits for the form to finish. chooseInRowMenu opens a
 * row's popup menu and runs one of its items. Adding is offered below two contacts. At two the add
 * button is gone, and removing one brings it back.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact.EditUserNotifyContactActivity
import android.content.DialogInterface
import org.json.JSONObject

@RunWith(RobolectricTestRunner::class)
class NotifyContactsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The list is looked up again on each call instead of being cached.
     */
    private fun list(screen: EditUserContactActivity) = screen.findViewById<RecyclerView>(R.id.account_contacts_list)

    /**
     * Returns the names of the rows currently bound as children, in display order.
     */
    private fun shownNames(screen: EditUserContactActivity): List<String> =
        (0 until list(screen).childCount).map { list(screen).getChildAt(it).findViewById<TextView>(R.id.tv_notify_contact_full_name).text.toString() }

    /** Fills and saves the contact form that the list screen opened last. */
    private fun saveContactForm(from: Activity, name: String, email: String) {
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // reads the next unread start. If nothing was started it returns null, and the component
        // access then throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(EditUserNotifyContactActivity::class.java.name, intent.component!!.className)
        // The form is built from the captured intent, so it gets whatever extras the list screen
        // put on it, such as the contact being edited.
        val form = Robolectric.buildActivity(EditUserNotifyContactActivity::class.java, intent).setup().get()
        host.idle()
        // single() requires exactly one text field inside each form container.
        editTexts(form.findViewById(R.id.name_form)).single().setText(name)
        editTexts(form.findViewById(R.id.email_form)).single().setText(email)
        // Idling lets the text changes be processed before the validate click.
        host.idle()
        form.findViewById<View>(R.id.btn_user_edit_notify_contact_validate).performClick()
        assertTrue(host.idleUntil { form.isFinishing })
    }

    /** Opens the menu of the row at [position] and picks [itemId] in it. */
    private fun chooseInRowMenu(screen: EditUserContactActivity, position: Int, itemId: Int) {
        val button = list(screen).getChildAt(position).findViewById<View>(R.id.action_button)
        button.performClick()
        // The popup is reached through the button's click listener, which must be a
        // PopupClickListener. Any other listener makes the cast throw.
        val popup = (shadowOf(button).onClickListener as app.clicks.PopupClickListener).popup
        // performIdentifierAction runs the item's action as a tap would, with flags 0.
        popup.menu.performIdentifierAction(itemId, 0)
        host.idle()
    }

    /**
     * Each contact gets a random UUID, so two contacts made here never share an id. Each has an
     * empty phone number and is a notify contact, not an emergency one.
     */
    private fun contact(name: String, email: String) = JSONObject().put("id", java.util.UUID.randomUUID().toString())
        .put("name", name).put("email", email).put("phone_number", "").put("is_emergency_contact", false)
        .put("is_notify_contact", true).put("notify_contact_subscription_status_display", "INFORMED")

    @Test
    fun addingAPersonToNotify() {
        val user = newCustomer(host)
        val controller = openRow(host, openAccount(host, user), R.id.row_edit_contact, EditUserContactActivity::class.java)
        val screen = controller.get()
        // The adapter is set asynchronously. Waiting for it shows the screen has loaded before the
        // add button is checked.
        assertTrue(host.idleUntil { list(screen).adapter != null })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_notify_contact).visibility)

        screen.findViewById<View>(R.id.button_notify_contact).performClick()
        host.idle()
        saveContactForm(screen, "Sam Stone", "sam@example.com")

        // The save reaches the backend before the list shows it.
        assertEquals(listOf("sam@example.com"), host.backend.account.contacts[user.id]!!.map { it.getString("email") })
        // The list reloads only when the screen resumes, so the controller is paused and resumed
        // before the names are read.
        controller.pause().resume()
        assertTrue(host.idleUntil { shownNames(screen) == listOf("Sam Stone") })
    }

    @Test
    fun editingAndRemovingAContactAndTheAddButtonAtTwo() {
        val user = newCustomer(host)
        // The contacts are seeded before the screen opens, so it loads both on start.
        host.backend.account.contacts[user.id] = mutableListOf(contact("Ann", "ann@example.com"), contact("Ben", "ben@example.com"))
        val controller = openRow(host, openAccount(host, user), R.id.row_edit_contact, EditUserContactActivity::class.java)
        val screen = controller.get()
        assertTrue(host.idleUntil { shownNames(screen) == listOf("Ann", "Ben") })
        // Two people to notify at most: no more adding.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.button_notify_contact).visibility)

        // Edit Ann's email from her row's menu.
        chooseInRowMenu(screen, 0, R.id.vx_menu_item_contact_value)
        // The edit menu item starts the form that is read next. Keeping the name Ann means only
        // the email changes.
        saveContactForm(screen, "Ann", "ann@example.org")
        // Index 0 is still Ann's record, so the edit replaced her email instead of adding a
        // contact.
        assertEquals("ann@example.org", host.backend.account.contacts[user.id]!![0].getString("email"))

        // Remove Ben, once confirmed.
        controller.pause().resume()
        // After the resume, both rows must be bound again before row 1, Ben, can be used.
        assertTrue(host.idleUntil { list(screen).childCount == 2 })
        chooseInRowMenu(screen, 1, R.id.vx_menu_item_contact_remove)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { shownNames(screen) == listOf("Ann") })
        assertEquals(1, host.backend.account.contacts[user.id]!!.size)
        // With fewer than two contacts, the add button shows again.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_notify_contact).visibility)
    }
}
