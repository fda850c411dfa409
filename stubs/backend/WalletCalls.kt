package backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The backend replacement's calls for the app's wallet screens, and the state they keep: each
 * user's saved payment methods (cards and SEPA accounts, one of them the default), the payment and
 * setup intents asked for, the credit packs on sale, the sponsor codes and the pass offers. The
 * credit balance itself is the user's `creditBalance`.
 *
 * Stripe is not reached from here: a payment intent is a record that a purchase names by its id.
 * A method saved through a setup intent reaches a real backend through Stripe's notice; here a
 * test adds it with [addCard] or [addSepa].
 */
class WalletCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        backend.route("GET get-credit-packs", ::getCreditPacks),
        backend.route("POST purchase-credit", ::purchaseCredit),
        backend.route("GET payment/stripe/user/payment-methods", ::getPaymentMethods),
        backend.route("POST payment/stripe/user/setup-intent", ::createSetupIntent),
        backend.route("POST payment/stripe/user/payment-intent", ::createPaymentIntent),
        backend.route("DELETE payment/stripe/user/payment-method/*", ::deletePaymentMethod),
        backend.route("POST payment/stripe/user/set-default-payment-method", ::setDefaultPaymentMethod),
        backend.route("POST payment/PAYZONE/initialize", ::initializePayzone),
    )

    /** The packs on sale: credits and their price. */
    val creditPacks = mutableListOf(10.0 to 9.0, 20.0 to 17.0, 50.0 to 40.0)

    /** A provider payment asked for by a user: its amount in hundredths; used once it pays a purchase. */
    class Intent(val id: String, val userId: Int, val amount: Int, val provider: String) {
        var used = false
    }

    private val methods = HashMap<Int, MutableList<JSONObject>>()
    private val intents = HashMap<String, Intent>()
    private val setupIntents = HashMap<String, Int>()
    private val offers = HashMap<Int, MutableList<JSONObject>>()
    private var nextMethodId = 1
    private var nextOfferId = 1

    /** The user's saved methods (Stripe's payment method JSON), in the order they were saved. */
    fun methodsOf(user: User): MutableList<JSONObject> = methods.getOrPut(user.id) { ArrayList() }

    /** Saves a card for the user; the first method saved is the default. Returns its id. */
    fun addCard(user: User, name: String, brand: String, last4: String, expMonth: Int, expYear: Int): Int =
        add(user, name, "card", JSONObject().put("brand", brand).put("last4", last4).put("exp_month", expMonth).put("exp_year", expYear))

    /** Saves a SEPA debit account for the user. Returns its id. */
    fun addSepa(user: User, name: String, country: String, last4: String): Int =
        add(user, name, "sepa_debit", JSONObject().put("bank_code", "").put("branch_code", "").put("country", country).put("last4", last4))

    /** Gives the user a discount profile (a pass when not public). */
    fun addOffer(user: User, name: String, externalIdentifier: String, public: Boolean) {
        offers.getOrPut(user.id) { ArrayList() }.add(JSONObject().put("id", nextOfferId++).put("name", name)
            .put("external_identifier", externalIdentifier).put("is_public", public))
    }

    /** The payment intents asked for by the user. */
    fun intentsOf(user: User): List<Intent> = intents.values.filter { it.userId == user.id }

    /** What the profile carries for the wallet: the user's sponsor code and discount profiles. */
    fun addToProfile(profile: JSONObject, user: User) {
        profile.put("sponsor_code", JSONObject().put("id", user.id).put("name", "${user.firstName.uppercase()}${user.id}")
            .put("promo_type", "SUBSTRACTION").put("amount", 5).put("usage_counter", 0))
        profile.put("available_discount_profiles", JSONArray(offers[user.id].orEmpty()))
    }

    private fun add(user: User, name: String, type: String, data: JSONObject): Int {
        val list = methodsOf(user)
        val id = nextMethodId++
        list.add(JSONObject().put("id", id).put("name", name).put("expired", false).put("type", type)
            .put("default", list.isEmpty()).put("data", data))
        return id
    }

    // Endpoints

    private fun getCreditPacks(call: Call): JSONObject {
        backend.user(call)
        return JSONObject().put("message", "")
            .put("credit_matrix", JSONArray(creditPacks.map { (credits, price) -> JSONArray().put(credits).put(price) }))
    }

    /**
     * Adds credits once their price is paid through a provider: a Stripe payment intent or a
     * Payzone payment of this user for that price, not used before. Credits can't buy credits,
     * and paying on board or nothing buys none.
     */
    private fun purchaseCredit(call: Call): JSONObject {
        val user = backend.user(call)
        val credits = call.string("credit_amount")?.toDoubleOrNull() ?: throw ApiError(400, "This field is required.", "credit_amount")
        val price = call.string("credit_purchasing_price")?.toDoubleOrNull()
            ?: throw ApiError(400, "This field is required.", "credit_purchasing_price")
        creditPacks.find { it.first == credits && it.second == price } ?: throw ApiError(400, "This credit pack is not on sale.")
        val payment = when (val value = call.params["payment"]) {
            is JSONObject -> value
            is String -> runCatching { JSONObject(value) }.getOrNull()
            else -> null
        } ?: throw ApiError(400, "This field is required.", "payment")
        val provider = payment.optString("category")
        if (provider != "STRIPE" && provider != "PAYZONE") throw ApiError(400, "Credits can only be bought with a card or a bank account.")
        val intent = intents[payment.optString("reference")]
        if (intent == null || intent.userId != user.id || intent.provider != provider || intent.used ||
            intent.amount != Math.round(price * 100).toInt()
        ) throw ApiError(402, "The payment of these credits was not found.")
        intent.used = true
        user.creditBalance += credits
        return JSONObject().put("message", "${credits.toInt()} credits were added to your wallet.")
            .put("wallet", JSONObject().put("id", user.id).put("credit_cards", JSONArray(methodsOf(user)))
                .put("credit_balance", user.creditBalance))
    }

    private fun getPaymentMethods(call: Call) = JSONObject().put("payment_methods", JSONArray(methodsOf(backend.user(call))))

    private fun createSetupIntent(call: Call): JSONObject {
        val user = backend.user(call)
        val id = "seti_" + token()
        setupIntents[id] = user.id
        return JSONObject().put("client_secret", id + "_secret_" + token())
    }

    /** For a saved method, that method must be the user's. */
    private fun createPaymentIntent(call: Call): JSONObject {
        val user = backend.user(call)
        val amount = call.int("amount")?.takeIf { it > 0 } ?: throw ApiError(400, "The amount must be positive.", "amount")
        call.int("payment_method_id")?.let { id ->
            methodsOf(user).find { it.getInt("id") == id } ?: throw ApiError(404, "Unknown payment method.")
        }
        val intent = Intent("pi_" + token(), user.id, amount, "STRIPE")
        intents[intent.id] = intent
        return JSONObject().put("client_secret", intent.id + "_secret_" + token())
    }

    /** Deleting the default method makes the oldest one left the default. */
    private fun deletePaymentMethod(call: Call): JSONObject {
        val list = methodsOf(backend.user(call))
        val method = list.find { it.getInt("id").toString() == call.path[0] } ?: throw ApiError(404, "Unknown payment method.")
        list.remove(method)
        if (method.getBoolean("default")) list.firstOrNull()?.put("default", true)
        return JSONObject()
    }

    private fun setDefaultPaymentMethod(call: Call): JSONObject {
        val list = methodsOf(backend.user(call))
        val id = call.int("payment_method_id") ?: throw ApiError(400, "This field is required.", "payment_method_id")
        list.find { it.getInt("id") == id } ?: throw ApiError(404, "Unknown payment method.")
        list.forEach { it.put("default", it.getInt("id") == id) }
        return JSONObject()
    }

    /** A Payzone payment page for the amount; its customer token names the payment in a purchase. */
    private fun initializePayzone(call: Call): JSONObject {
        val user = backend.user(call)
        val amount = call.int("amount")?.takeIf { it > 0 } ?: throw ApiError(400, "The amount must be positive.", "amount")
        val intent = Intent("pz_" + token(), user.id, amount, "PAYZONE")
        intents[intent.id] = intent
        return JSONObject().put("url", backend.url + "/payzone/" + intent.id).put("customerToken", intent.id)
    }

    private fun token() = UUID.randomUUID().toString().replace("-", "").take(16)
}
