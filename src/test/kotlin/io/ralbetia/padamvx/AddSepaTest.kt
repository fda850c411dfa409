package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.User
import com.stripe.android.Stripe
import io.ralbetia.padamvx.wallet.user_payment_method.add.SepaAddWalletActivity
import org.json.JSONArray
import org.json.JSONObject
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

/** W4: adding a SEPA bank account to the wallet, saved through a Stripe setup. */
@RunWith(RobolectricTestRunner::class)
class AddSepaTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")

    @After
    fun stop() {
        Stripe.completesPayments = false
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** From the wallet's "add a bank account" button, in a territory taking SEPA debits through Stripe. */
    private fun openAddSepa(): SepaAddWalletActivity {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("stripe", JSONObject().put("enabled", true).put("account", "").put("token", "pk_test_wallet")
                .put("payment_methods", JSONArray().put("sepa_debit"))))
        val id = host.backend.users.maxOf { it.id } + 1
        val user = User(id, "sepa$id@example.com", "secret123", "Sepp", "Bank", "+33600000003", "riverside")
        host.backend.users.add(user)
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val adapter = main.mMenuNavigationAdapter
        val row = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(row, adapter.nodes.indexOfFirst { it.name == "Menu_WALLET" })
        row.itemView.performClick()
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.btn_wallet_add_sepa) != null })
        assertEquals(View.GONE, main.findViewById<View>(R.id.block_wallet_cards).visibility)
        main.findViewById<View>(R.id.btn_wallet_add_sepa).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SepaAddWalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SepaAddWalletActivity::class.java, intent).setup().get()
    }

    private fun enterIban(screen: SepaAddWalletActivity, iban: String) {
        screen.walletFormHelper.ibanField.setText(iban)
        screen.findViewById<View>(R.id.btn_add).performClick()
    }

    private fun latestDialogSays(text: String): Boolean {
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(text) } == true
    }

    @Test
    fun anAccountConfirmedByStripeClosesTheScreenWithSuccess() {
        val screen = openAddSepa()
        Stripe.completesPayments = true

        enterIban(screen, "fr76 3000 6000 0112 3456 7890 189")

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(View.GONE, screen.findViewById<EditText>(R.id.et_name).visibility)
    }

    @Test
    fun aSetupThatComesBackNotCompletedLeavesTheFormOpenWithItsReason() {
        val screen = openAddSepa()

        enterIban(screen, "FR7630006000011234567890189")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.payment_not_validated)) })
        assertFalse(screen.isFinishing)
    }
}
