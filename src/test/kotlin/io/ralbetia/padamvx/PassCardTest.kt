package io.ralbetia.padamvx

import android.widget.TextView
import app.passticket.PassFragment
import app.screen.MenuLabels
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.AppUtils

@RunWith(RobolectricTestRunner::class)
class PassCardTest {
    private val host = AppHost()
    private val alice get() = host.backend.users.first { it.email == "alice@example.com" }

    @After
    fun stop() {
        alice.discountProfiles.clear()
        host.stop()
    }

    private fun pass(id: Int, name: String, externalId: String, public: Boolean) = JSONObject().put("id", id).put("name", name)
        .put("external_identifier", externalId).put("is_public", public).put("value", 100.0).put("discount_type", "PERCENTAGE")

    @Test
    fun thePassCardShowsTheFirstPassThatIsNotPublic() {
        alice.discountProfiles.addAll(listOf(pass(1, "Everyone", "PUB-1", true), pass(2, "Student", "STU-0042", false),
            pass(3, "Senior", "SEN-7", false)))
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)

        AppUtils.navigateToNode(main, MenuLabels.OFFERS, null)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is PassFragment })
        val card = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()

        assertTrue(host.idleUntil { card.findViewById<TextView>(R.id.tv_pass_title) != null })
        assertEquals("STUDENT", card.findViewById<TextView>(R.id.tv_pass_title).text.toString().uppercase())
        assertEquals("STU-0042", card.findViewById<TextView>(R.id.card_externalid_id).text.toString())
        assertTrue(card.findViewById<TextView>(R.id.desc_label_id).text.toString().contains("Student"))
    }
}
