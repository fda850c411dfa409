/*
 * Follows the drawer's contact entry in MainActivity to ContactUsFragment after signing in and
 * choosing riverside. The test checks the fragment's contact modes, the configured email and the
 * terms text. It then checks the two activities the fragment starts: the help web view for the
 * service-zone item, with its title and territory name passed in a serializable hash map, and the
 * feedback form. Started activities are read through Robolectric's shadow of MainActivity rather
 * than launched.
 */
package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ContactUsFragment
import app.ui2.ContactType
import io.ralbetia.padamvx.contact.ContactFeedbackActivity
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun laidOut(list: RecyclerView): RecyclerView {
        // Robolectric does not lay out views by itself, so the list is measured and laid out at an
        // exact 1080 by 3000 px; without this the RecyclerView has no children or bound holders to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return list
    }

    @Test
    fun theDrawersContactEntryShowsServiceInformationContactsAndTheCustomerServiceForm() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)

        laidOut(main.findViewById(R.id.recycler_navigation_menu))
        // Finds the drawer holder whose menu node is named Menu_CONTACT; first throws if no such
        // entry exists.
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_CONTACT" }.container.performClick()
        // The fragment swap is asynchronous, so the test polls content_frame until it holds
        // ContactUsFragment.
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is ContactUsFragment })
        val fragment = main.supportFragmentManager.findFragmentById(R.id.content_frame) as ContactUsFragment
        val view = fragment.requireView()

        // The territory's configured email is the one way to contact the service.
        assertEquals(listOf(ContactType.EMAIL_ADDRESS), fragment.contactModes.map { it.type })
        assertEquals("support@example.com", fragment.email)
        assertTrue(view.findViewById<TextView>(R.id.terms_label).text.toString().contains("Demobus"))

        // The service zone item opens the detail page under its title.
        val item = laidOut(view.findViewById(R.id.recyclerView_contact_item)).getChildAt(0)
        item.performClick()
        // nextStartedActivity returns the intent the click started, without running that screen.
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(HelpWebviewActivity::class.java.name, detail.component!!.className)
        // The help page gets its arguments in one serializable hash map under extra-hashmap,
        // holding the title shown on the item and the territory name as extra-url.
        val args = detail.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        assertEquals(item.findViewById<TextView>(R.id.title).text.toString(), args["extra-page-title"])
        assertEquals("Riverside", args["extra-url"])

        view.findViewById<View>(R.id.btn_contact).performClick()
        // The contact button opens the customer-service feedback form.
        assertEquals(ContactFeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
