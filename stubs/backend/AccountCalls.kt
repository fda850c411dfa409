package backend

import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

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
        // --- Sign up with a captcha, reset a password with the emailed token, validate a phone number by SMS code ---
        backend.route("GET captcha", ::captcha),
        backend.route("GET captcha/*/audio", ::captchaAudio),
        backend.route("POST signup", ::signup),
        backend.route("POST reset-user-password", ::resetUserPassword),
        backend.route("POST request-phone-number-validation", ::requestPhoneNumberValidation),
        backend.route("POST validate-phone-number", ::validatePhoneNumber),
        // --- end of sign-up, password reset and phone validation calls ---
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

    // --- Sign up, password reset and phone validation: state and calls ---

    /** Captcha id -> the digits its image shows, the newest last. */
    val captchas = LinkedHashMap<String, String>()

    /** Token of a password-reset link -> the account it resets. */
    val resetTokens = HashMap<String, User>()

    /** User id -> the number a validation code was sent to (here: kept, not texted) and the code. */
    val phoneCodes = HashMap<Int, Pair<String, String>>()

    /** The link a reset email carries holds this token (the email itself is not sent here). */
    fun resetToken(user: User): String = UUID.randomUUID().toString().also { resetTokens[it] = user }

    /** Sends (here: keeps) a new four-digit code for [phone]; the latest one counts. */
    fun sendPhoneCode(user: User, phone: String): String =
        (1..4).joinToString("") { Random.nextInt(10).toString() }.also { phoneCodes[user.id] = phone to it }

    /** A new captcha: `{id, image}`, the image a base64 PNG of five digits. */
    private fun captcha(call: Call): JSONObject {
        val id = UUID.randomUUID().toString()
        val answer = (1..5).joinToString("") { Random.nextInt(10).toString() }
        captchas[id] = answer
        return JSONObject().put("id", id).put("image", Base64.getEncoder().encodeToString(captchaPng(answer)))
    }

    /** The captcha's audio version: a WAV with one beep per digit, higher for a higher digit. */
    private fun captchaAudio(call: Call): String {
        val answer = captchas[call.path[0]] ?: throw ApiError(404, "Unknown captcha.")
        // The body goes out as text, so every byte stays below 0x80: 8-bit samples 0..127, sizes picked to fit.
        val size = 0x7e00
        val samples = CharArray(size) { i ->
            val digit = answer.getOrNull(i / (size / answer.length))?.digitToInt() ?: 0
            val on = i % (size / answer.length) < size / answer.length / 2
            if (on && (i / (10 - digit)) % 2 == 0) 127.toChar() else 0.toChar()
        }
        fun le(v: Int, n: Int) = (0 until n).joinToString("") { ((v shr (8 * it)) and 0xff).toChar().toString() }
        return "RIFF" + le(36 + size, 4) + "WAVEfmt " + le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(8000, 4) +
            le(1, 2) + le(8, 2) + "data" + le(size, 4) + String(samples)
    }

    private fun signup(call: Call): JSONObject {
        val fields = listOf("first_name", "last_name", "email", "phone_number", "password", "password_confirmation")
        fields.forEach { if (call.string(it) == null) throw ApiError(400, "This field is required.", it) }
        val (first, last, email, phone) = fields.map { call.string(it)!!.trim() }
        val password = call.string("password")!!
        // The app signs the request with the SHA-256 of its fields.
        val expected = MessageDigest.getInstance("SHA-256").digest("northwind$first$last$phone$email".toByteArray())
            .joinToString("") { String.format("%02x", it) }
        if (call.string("validation_code") != expected) throw ApiError(400, "The request could not be verified.")
        val captcha = call.params["captcha"] as? JSONObject
        val answer = captcha?.optString("id")?.let { captchas.remove(it) }
        if (answer == null || !answer.equals(captcha.optString("answer").trim(), ignoreCase = true)) {
            throw ApiError(400, "The characters typed do not match the image.", "error_message")
        }
        if (backend.users.any { it.email.equals(email, ignoreCase = true) }) {
            throw ApiError(400, "An account already uses this email address.", "email")
        }
        if (password != call.string("password_confirmation")) throw ApiError(400, "The passwords do not match.", "confirmation_password")
        val territoryKey = backend.territory(call)?.getString("territory_key") ?: backend.territories.first().getString("territory_key")
        val user = User(backend.users.maxOf { it.id } + 1, email, password, first, last, phone, territoryKey)
        user.optInMarket = call.string("opt_in_market")?.toBoolean() ?: false
        user.phoneValidated = false
        backend.users.add(user)
        val token = UUID.randomUUID().toString().replace("-", "")
        user.token = token
        backend.tokens[token] = user
        sendPhoneCode(user, phone)
        return JSONObject().put("token", token).put("user", user.toJson()).put("message", "Your account was created.")
    }

    private fun resetUserPassword(call: Call): JSONObject {
        val user = call.string("token")?.let { resetTokens[it] } ?: throw ApiError(400, "This link is not valid or has expired.", "token")
        val password = call.string("password") ?: throw ApiError(400, "This field is required.", "password")
        if (password != call.string("password_confirmation")) {
            throw ApiError(400, "The passwords do not match.", "confirmation_password")
        }
        user.password = password
        resetTokens.values.removeAll { it === user }
        return JSONObject().put("message", "Your password was changed.")
    }

    private fun requestPhoneNumberValidation(call: Call): JSONObject {
        val user = backend.user(call)
        val phone = call.string("phone_number")?.trim() ?: throw ApiError(400, "This field is required.", "phone_number")
        sendPhoneCode(user, phone)
        return JSONObject().put("message", "A code was sent to $phone.")
    }

    private fun validatePhoneNumber(call: Call): JSONObject {
        val user = backend.user(call)
        val phone = call.string("phone_number")?.trim()
        val sent = phoneCodes[user.id]
        if (sent == null || sent.first != phone || sent.second != call.string("validation_code")?.trim()) {
            throw ApiError(400, "The code is not valid.", "validation_code")
        }
        phoneCodes.remove(user.id)
        user.phoneNumber = phone
        user.phoneValidated = true
        return JSONObject().put("phone_number", phone).put("message", "Your phone number is validated.")
    }

    /** Draws [digits] as black blocks on white (3x5 cells per digit, scaled up). */
    private fun captchaPng(digits: String): ByteArray {
        val glyphs = listOf(0x7b6f, 0x2c97, 0x73e7, 0x72cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf)
        val scale = 6
        val image = BufferedImage((digits.length * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xffffff)
        digits.forEachIndexed { n, c ->
            val glyph = glyphs[c.digitToInt()]
            for (row in 0 until 5) for (col in 0 until 3) {
                if (glyph shr (14 - row * 3 - col) and 1 == 1) {
                    for (dx in 0 until scale) for (dy in 0 until scale) {
                        image.setRGB(((n * 4 + 1 + col) * scale) + dx, ((row + 1) * scale) + dy, 0)
                    }
                }
            }
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    // --- end of sign-up, password reset and phone validation ---
}
