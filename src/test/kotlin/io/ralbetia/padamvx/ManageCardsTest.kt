package io.ralbetia.padamvx

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.User
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** W5: the saved cards, from the wallet: made the default, deleted. */
@RunWith(RobolectricTestRunner::class)
class ManageCardsTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")
    private lateinit var user: User

    @After
    fun stop() {
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** A user with two saved cards (the first the default) opens "my cards" from the wallet. */
    private fun openMyCards(): CreditCardManageWalletActivity {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("stripe", JSONObject().put("enabled", true).put("account", "").put("token", "pk_test_wallet")
                .put("payment_methods", JSONArray().put("card"))))
        val id = host.backend.users.maxOf { it.id } + 1
        user = User(id, "cards$id@example.com", "secret123", "Max", "Cards", "+33600000004", "riverside")
        host.backend.users.add(user)
        host.backend.wallet.addCard(user, "Work", "visa", "4242", 1, 2031)
        host.backend.wallet.addCard(user, "Home", "mastercard", "4444", 7, 2029)
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val adapter = main.mMenuNavigationAdapter
        val row = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(row, adapter.nodes.indexOfFirst { it.name == "Menu_WALLET" })
        row.itemView.performClick()
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.btn_wallet_manage_cards) != null })
        main.findViewById<View>(R.id.btn_wallet_manage_cards).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CreditCardManageWalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CreditCardManageWalletActivity::class.java, intent).setup().get()
    }

    /** The names shown, in order, once the list holds [count] rows. */
    private fun shownCards(screen: CreditCardManageWalletActivity, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods)
        assertTrue(host.idleUntil { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null })
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_payment_method_name).text.toString() }
    }

    private fun row(screen: CreditCardManageWalletActivity, position: Int): View =
        screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods).findViewHolderForAdapterPosition(position)!!.itemView

    private fun defaultCard() = host.backend.wallet.methodsOf(user).filter { it.getBoolean("default") }.map { it.getString("name") }

    @Test
    fun anotherCardIsMadeTheDefaultAndListedFirst() {
        val screen = openMyCards()
        assertEquals(listOf("Work", "Home"), shownCards(screen, 2))

        row(screen, 1).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).performClick()

        assertTrue(host.idleUntil { defaultCard() == listOf("Home") })
        assertTrue(host.idleUntil { shownCards(screen, 2) == listOf("Home", "Work") })
        assertTrue(row(screen, 0).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).isChecked)
    }

    @Test
    fun deletingTheDefaultCardLeavesTheOtherOneTheDefault() {
        val screen = openMyCards()
        assertEquals(listOf("Work", "Home"), shownCards(screen, 2))

        row(screen, 0).findViewById<View>(R.id.btn_delete_payment_method).performClick()
        // The deletion is asked for first.
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { host.backend.wallet.methodsOf(user).size == 1 })
        assertEquals(listOf("Home"), defaultCard())
        assertEquals(listOf("Home"), shownCards(screen, 1))
        assertTrue(row(screen, 0).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).isChecked)
    }
}
