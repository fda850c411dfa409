package io.ralbetia.padamvx

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.User
import io.ralbetia.padamvx.wallet.WalletFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** W1: the wallet behind the drawer's Menu_WALLET. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")

    @After
    fun stop() {
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** Riverside sells credits and takes cards and SEPA accounts through Stripe. */
    private fun turnPaymentOn() {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("credit", JSONObject().put("enabled", true))
            .put("referral", JSONObject().put("enabled", true))
            .put("stripe", JSONObject().put("enabled", true).put("account", "").put("token", "pk_test_wallet")
                .put("payment_methods", JSONArray().put("card").put("sepa_debit"))))
    }

    private fun newUser(): User {
        val id = host.backend.users.maxOf { it.id } + 1
        return User(id, "wallet$id@example.com", "secret123", "Wendy", "Walls", "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    private fun start(user: User): MainActivity {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        return host.launch(MainActivity::class.java)
    }

    private fun menuNames(main: MainActivity) = main.mMenuNavigationAdapter.nodes.map { it.name }

    /** Taps the drawer's row of that entry (a row of its own, as the drawer's list binds it). */
    private fun openMenuEntry(main: MainActivity, name: String) {
        val adapter = main.mMenuNavigationAdapter
        val row = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(row, adapter.nodes.indexOfFirst { it.name == name })
        row.itemView.performClick()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theWalletEntryOpensTheCreditsTheSavedMethodsAndThePass() {
        turnPaymentOn()
        val user = newUser()
        user.creditBalance = 12.0
        host.backend.wallet.addOffer(user, "Student", "STU-42", public = false)
        val main = start(user)

        openMenuEntry(main, "Menu_WALLET")

        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is WalletFragment })
        val wallet = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        assertTrue(host.idleUntil { texts(wallet.findViewById(R.id.block_wallet_credits_balance)).any { it.contains("12") } })
        assertTrue(texts(wallet).toString(), host.idleUntil { texts(wallet.findViewById(R.id.wallet_pass)).containsAll(listOf("Student", "STU-42")) })
        listOf(R.id.block_wallet_credits, R.id.block_wallet_cards, R.id.block_wallet_sepa)
            .forEach { assertEquals(View.VISIBLE, wallet.findViewById<View>(it).visibility) }
    }

    @Test
    fun theWalletEntryIsHiddenOnceTheTerritoryTurnsPaymentOff() {
        turnPaymentOn()
        val user = newUser()
        assertTrue(menuNames(start(user)).contains("Menu_WALLET"))

        riverside.put("payment", seededPayment)
        while (org.robolectric.Shadows.shadowOf(host.context as android.app.Application).nextStartedActivity != null) continue
        val main = AppHost().run { chooseTerritory("riverside"); launch(MainActivity::class.java) }

        assertFalse(menuNames(main).contains("Menu_WALLET"))
        assertEquals(listOf("Home_MAP", "Menu_RIDES", "Menu_CONTACT"), menuNames(main))
    }
}
