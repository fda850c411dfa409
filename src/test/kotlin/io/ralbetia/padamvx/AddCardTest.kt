package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.User
import com.stripe.android.Stripe
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CvcEditText
import com.stripe.android.view.ExpiryDateEditText
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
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

/** W3: adding a card to the wallet, saved through a Stripe setup. */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {
    private val host = AppHost()
    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    private val seededPayment = riverside.getJSONObject("payment")

    @After
    fun stop() {
        Stripe.completesPayments = false
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** From the wallet's "add a card" button, as a new user of a territory taking cards through Stripe. */
    private fun openAddCard(): CreditCardAddWalletActivity {
        riverside.put("payment", JSONObject(seededPayment.toString()).put("enabled", true)
            .put("stripe", JSONObject().put("enabled", true).put("account", "").put("token", "pk_test_wallet")
                .put("payment_methods", JSONArray().put("card"))))
        val id = host.backend.users.maxOf { it.id } + 1
        val user = User(id, "card$id@example.com", "secret123", "Cora", "Card", "+33600000002", "riverside")
        host.backend.users.add(user)
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val adapter = main.mMenuNavigationAdapter
        val row = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(row, adapter.nodes.indexOfFirst { it.name == "Menu_WALLET" })
        row.itemView.performClick()
        assertTrue(host.idleUntil { main.findViewById<View>(R.id.btn_wallet_add_card) != null })
        main.findViewById<View>(R.id.btn_wallet_add_card).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CreditCardAddWalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CreditCardAddWalletActivity::class.java, intent).setup().get()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun enterCard(screen: Activity, expiry: String) {
        val form = screen.findViewById<View>(R.id.cardview_user_payment_method)
        screen.findViewById<EditText>(R.id.et_name).setText("Holiday card")
        find(form, CardNumberEditText::class.java)!!.setText("4242 4242 4242 4242")
        find(form, ExpiryDateEditText::class.java)!!.setText(expiry)
        find(form, CvcEditText::class.java)!!.setText("123")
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
    fun aCardConfirmedByStripeClosesTheScreenWithSuccess() {
        val screen = openAddCard()
        Stripe.completesPayments = true

        enterCard(screen, "12/30")

        assertTrue(host.idleUntil { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aSetupThatComesBackNotCompletedLeavesTheFormOpenWithItsReason() {
        val screen = openAddCard()

        enterCard(screen, "12/30")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.payment_not_validated)) })
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anIncompleteCardIsNotSentToStripe() {
        val screen = openAddCard()
        Stripe.completesPayments = true

        enterCard(screen, "12/")

        assertTrue(host.idleUntil { latestDialogSays(screen.getString(R.string.error_required_fields)) })
        assertFalse(screen.isFinishing)
    }
}
