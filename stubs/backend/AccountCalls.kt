package backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** The backend replacement's calls for the app's account screens, and the state they keep. */
class AccountCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        // --- The signed-in customer's account settings (profile, password, contacts, favourites,
        // notification preferences, personal data) ---
        backend.route("POST update-user-profile", ::updateUserProfile),
        backend.route("POST update-user-password", ::updateUserPassword),
        backend.route("POST update-user-favorites", ::updateUserFavorites),
        backend.route("POST delete-customer-account", ::deleteCustomerAccount),
        backend.route("GET customers/*/contacts", ::getContacts),
        backend.route("POST customers/*/contacts", ::createContact),
        backend.route("PATCH customers/*/contacts/*", ::updateContact),
        backend.route("DELETE customers/*/contacts/*", ::deleteContact),
        backend.route("GET customers/*/notification-preferences", ::getNotificationPreferences),
        backend.route("POST customers/*/notification-preferences", ::createNotificationPreference),
        backend.route("PATCH customers/*/notification-preferences/*", ::updateNotificationPreference),
        // --- end of the account settings' calls ---
    )

    // --- The account settings' state and calls ---

    /** Each customer's contacts (Contact JSON), by customer id. */
    val contacts = HashMap<Int, MutableList<JSONObject>>()

    /** Each customer's stored notification preferences (`id`, `notification_group_key`, `channels`), by customer id. */
    val notificationPreferences = HashMap<Int, MutableList<JSONObject>>()
    private var lastPreferenceId = 0

    /** The notification groups a customer can set, and the channels each starts with. */
    private val notificationGroups = listOf("BOOKING_NOTIFICATIONS", "PICKUP_NOTIFICATIONS", "ALERT_NOTIFICATIONS")
    private fun defaultChannels() = JSONObject().put("EMAIL", true).put("PUSH", true).put("SMS", false)

    /** A customer may keep this many people to notify. */
    private val maxNotifyContacts = 2

    private fun updateUserProfile(call: Call): JSONObject {
        val user = backend.user(call)
        val email = call.string("email")?.trim()
        if (email != null) {
            if (!email.contains("@") || !email.contains(".")) throw ApiError(400, "Enter a valid email address.", "email")
            if (backend.users.any { it !== user && it.email.equals(email, ignoreCase = true) }) {
                throw ApiError(400, "An account already uses this email address.", "email")
            }
        }
        if (call.params.containsKey("first_name") && call.string("first_name")?.trim() == null) {
            throw ApiError(400, "This field may not be blank.", "first_name")
        }
        if (call.params.containsKey("last_name") && call.string("last_name")?.trim() == null) {
            throw ApiError(400, "This field may not be blank.", "last_name")
        }
        email?.let { user.email = it }
        call.string("first_name")?.trim()?.let { user.firstName = it }
        call.string("last_name")?.trim()?.let { user.lastName = it }
        call.string("opt_in_market")?.let { user.optInMarket = it.toBoolean() }
        return JSONObject().put("user", user.toJson()).put("message", "Your account was updated.")
    }

    private fun updateUserPassword(call: Call): JSONObject {
        val user = backend.user(call)
        val old = call.string("old_password") ?: throw ApiError(400, "This field is required.", "old_password")
        val password = call.string("password") ?: throw ApiError(400, "This field is required.", "password")
        if (old != user.password) throw ApiError(400, "Your current password is not correct.", "old_password")
        if (password != call.string("password_confirmation")) {
            throw ApiError(400, "The two passwords do not match.", "confirmation_password")
        }
        if (password.length < 8) throw ApiError(400, "The password must have at least 8 characters.", "password")
        user.password = password
        return JSONObject().put("message", "Your password was changed.")
    }

    /** Keeps the home (`home`) and work (`office`) addresses; a slot not sent keeps its address. */
    private fun updateUserFavorites(call: Call): JSONObject {
        val user = backend.user(call)
        val favorites = user.favorites ?: JSONObject().put("id", user.id)
        for (slot in listOf("home", "office")) {
            val place = call.params[slot] as? JSONObject ?: continue
            if (place.optString("address").isEmpty()) throw ApiError(400, "The address is missing.", slot)
            favorites.put(slot, place)
        }
        user.favorites = favorites
        return JSONObject().put("favorite", favorites).put("message", "Your favourite addresses were saved.")
    }

    /** Deletes the account and everything kept for it; its token stops working. */
    private fun deleteCustomerAccount(call: Call): JSONObject {
        val user = backend.user(call)
        backend.users.remove(user)
        backend.tokens.values.removeAll { it === user }
        contacts.remove(user.id)
        notificationPreferences.remove(user.id)
        return JSONObject().put("message", "Your account and your personal data were deleted.")
    }

    /** The signed-in customer, who must be the one named in the path. */
    private fun customer(call: Call): User {
        val user = backend.user(call)
        if (call.path[0] != user.id.toString()) throw ApiError(403, "You may not act for another customer.")
        return user
    }

    private fun getContacts(call: Call) = backend.results(contacts[customer(call).id].orEmpty())

    private fun createContact(call: Call): JSONObject {
        val list = contacts.getOrPut(customer(call).id) { ArrayList() }
        if (list.count { it.optBoolean("is_notify_contact") } >= maxNotifyContacts) {
            throw ApiError(400, "You can notify at most $maxNotifyContacts people.")
        }
        val contact = JSONObject()
            .put("id", UUID.randomUUID().toString())
            .put("phone_number", "")
            .put("is_emergency_contact", false)
            .put("notify_contact_subscription_status_display", "PENDING")
        fill(contact, call)
        list.add(contact)
        return contact
    }

    private fun updateContact(call: Call): JSONObject = fill(contact(call), call)

    private fun deleteContact(call: Call): JSONObject {
        val contact = contact(call)
        contacts[customer(call).id]!!.remove(contact)
        return JSONObject()
    }

    private fun contact(call: Call): JSONObject =
        contacts[customer(call).id]?.find { it.getString("id") == call.path[1] } ?: throw ApiError(404, "Unknown contact.")

    private fun fill(contact: JSONObject, call: Call): JSONObject {
        val name = call.string("name")?.trim() ?: throw ApiError(400, "This field is required.", "name")
        val email = call.string("email")?.trim() ?: throw ApiError(400, "This field is required.", "email")
        if (!email.contains("@") || !email.contains(".")) throw ApiError(400, "Enter a valid email address.", "email")
        return contact.put("name", name).put("email", email)
            .put("is_notify_contact", call.string("is_notify_contact")?.toBoolean() ?: true)
    }

    /** Every group, the stored preference where there is one, else the defaults with id -1 (none stored yet). */
    private fun getNotificationPreferences(call: Call): JSONObject {
        val stored = notificationPreferences[customer(call).id].orEmpty()
        return backend.results(notificationGroups.map { key ->
            stored.find { it.getString("notification_group_key") == key }
                ?: JSONObject().put("id", -1).put("notification_group_key", key).put("channels", defaultChannels())
        })
    }

    private fun createNotificationPreference(call: Call): JSONObject {
        val list = notificationPreferences.getOrPut(customer(call).id) { ArrayList() }
        val key = call.string("notification_group_key")?.takeIf { it in notificationGroups }
            ?: throw ApiError(400, "Unknown notification group.", "notification_group_key")
        if (list.any { it.getString("notification_group_key") == key }) {
            throw ApiError(400, "A preference for this group exists already.", "notification_group_key")
        }
        val preference = JSONObject().put("id", ++lastPreferenceId).put("notification_group_key", key)
            .put("channels", channels(call))
        list.add(preference)
        return preference
    }

    private fun updateNotificationPreference(call: Call): JSONObject {
        val preference = notificationPreferences[customer(call).id]?.find { it.getInt("id").toString() == call.path[1] }
            ?: throw ApiError(404, "Unknown notification preference.")
        return preference.put("channels", channels(call))
    }

    /** The known channels of the body's `channels`, each on or off. */
    private fun channels(call: Call): JSONObject {
        val sent = call.params["channels"] as? JSONObject ?: throw ApiError(400, "This field is required.", "channels")
        val channels = defaultChannels()
        for (key in channels.keys().asSequence().toList()) {
            if (sent.has(key)) channels.put(key, sent.getBoolean(key))
        }
        return channels
    }

    // --- end of the account settings' state and calls ---
}
