package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.stripe.android.Stripe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The wallet tests' common ground: riverside's payment settings (put back after each test, with the
 * Stripe stand-in unpaid again), a new user, the way into the wallet and what the user reads.
 */
abstract class WalletTestBase {
    protected val host = AppHost()
    protected val riverside: JSONObject = host.backend.territories.first { it.getString("territory_key") == "riverside" }
    protected val seededPayment: JSONObject = riverside.getJSONObject("payment")

    @After
    fun stop() {
        Stripe.completesPayments = false
        riverside.put("payment", seededPayment)
        host.stop()
    }

    /** Turns riverside's payment on with these parts (credit, stripe, payzone, referral) set. */
    protected fun turnPaymentOn(vararg parts: Pair<String, JSONObject>) {
        val payment = JSONObject(seededPayment.toString()).put("enabled", true)
        for ((name, settings) in parts) payment.put(name, settings)
        riverside.put("payment", payment)
    }

    protected fun credit() = "credit" to JSONObject().put("enabled", true)

    /** Stripe taking these payment methods ("card", "sepa_debit"). */
    protected fun stripe(vararg methods: String) = "stripe" to JSONObject().put("enabled", true).put("account", "")
        .put("token", "pk_test_wallet").put("payment_methods", JSONArray(methods.toList()))

    protected fun newUser(firstName: String, lastName: String): User {
        val id = host.backend.users.maxOf { it.id } + 1
        return User(id, "${firstName.lowercase()}$id@example.com", "secret123", firstName, lastName, "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    protected fun start(user: User): MainActivity {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        return host.launch(MainActivity::class.java)
    }

    /** Taps the drawer's row of that entry (a row of its own, as the drawer's list binds it). */
    protected fun openMenuEntry(main: MainActivity, name: String) {
        val adapter = main.mMenuNavigationAdapter
        val row = adapter.onCreateViewHolder(main.findViewById(R.id.drawer_layout), 0)
        adapter.onBindViewHolder(row, adapter.nodes.indexOfFirst { it.name == name })
        row.itemView.performClick()
    }

    /** Starts the app as [user] and opens the wallet from the drawer, waiting for its [button]. */
    protected fun openWallet(user: User, button: Int): MainActivity {
        val main = start(user)
        openMenuEntry(main, "Menu_WALLET")
        assertTrue(host.idleUntil { main.findViewById<View>(button) != null })
        return main
    }

    /** Taps [button] of [from] and starts the screen of [type] it opens. */
    protected fun <T : Activity> open(from: Activity, button: Int, type: Class<T>): T {
        from.findViewById<View>(button).performClick()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The payment methods a manage screen lists, in order, once the list holds [count] rows. */
    protected fun shownMethods(screen: Activity, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods)
        assertTrue(host.idleUntil { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null })
        return (0 until count).map { methodRow(screen, it).findViewById<TextView>(R.id.tv_payment_method_name).text.toString() }
    }

    protected fun methodRow(screen: Activity, position: Int): View =
        screen.findViewById<RecyclerView>(R.id.recycler_user_payment_methods).findViewHolderForAdapterPosition(position)!!.itemView

    protected fun latestDialogSays(text: String): Boolean =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains(text) } == true
}
