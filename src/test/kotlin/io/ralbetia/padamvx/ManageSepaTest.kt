package io.ralbetia.padamvx

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.User
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity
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

/** W6: the saved SEPA accounts, from the wallet: made the default, deleted. */
@RunWith(RobolectricTestRunner::class)
class ManageSepaTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")

    @After
    fun stop() {
        riverside.put("payment", seededPayment)
        host.stop()
    }

    private fun shown(screen: SepaManageWalletActivity, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods)
        assertTrue(host.idleUntil { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null })
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_payment_method_name).text.toString() }
    }

    private fun row(screen: SepaManageWalletActivity, position: Int): View =
        screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theBankAccountsAreListedWithoutTheCardsMadeTheDefaultAndDeleted() {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("stripe", JSONObject().put("enabled", true).put("account", "").put("token", "pk_test_wallet")
                .put("payment_methods", JSONArray().put("card").put("sepa_debit"))))
        val id = host.backend.users.maxOf { it.id } + 1
        val user = User(id, "iban$id@example.com", "secret123", "Ida", "Iban", "+33600000005", "riverside")
        host.backend.users.add(user)
        host.backend.wallet.addCard(user, "Card", "visa", "4242", 1, 2031)
        host.backend.wallet.addSepa(user, "Savings", "FR", "0189")
        host.backend.wallet.addSepa(user, "Current", "DE", "3000")
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val adapter = main.mMenuNavigationAdapter
        val menuRow = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(menuRow, adapter.nodes.indexOfFirst { it.name == "Menu_WALLET" })
        menuRow.itemView.performClick()
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.btn_wallet_manage_sepa) != null })
        main.findViewById<View>(R.id.btn_wallet_manage_sepa).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SepaManageWalletActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SepaManageWalletActivity::class.java, intent).setup().get()
        assertEquals(listOf("Savings", "Current"), shown(screen, 2))

        row(screen, 1).findViewById<SwitchCompat>(R.id.toggle_default_payment_method).performClick()
        assertTrue(host.idleUntil { shown(screen, 2) == listOf("Current", "Savings") })

        row(screen, 1).findViewById<View>(R.id.btn_delete_payment_method).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(host.idleUntil { host.backend.wallet.methodsOf(user).size == 2 })
        assertEquals(listOf("Current"), shown(screen, 1))
        assertEquals(listOf("Card", "Current"), host.backend.wallet.methodsOf(user).map { it.getString("name") })
        assertEquals(listOf("Current"), host.backend.wallet.methodsOf(user).filter { it.getBoolean("default") }.map { it.getString("name") })
    }
}
