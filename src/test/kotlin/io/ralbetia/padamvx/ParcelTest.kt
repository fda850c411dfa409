/*
 * Round-trips the app's Parcelable models through an Android Parcel under Robolectric. Each test
 * sets fields to non-default values, including the errors maps, and checks they come back. again
 * writes a value, rewinds, reads it back with the given CREATOR and asserts that reading stopped
 * exactly at the end of the written data. A write and read that disagree in layout can therefore
 * fail even when the compared fields match. Each test builds values from JSON or by direct
 * assignment, then compares selected fields of the copy.
 */
package io.ralbetia.padamvx

import android.os.Parcel
import android.os.Parcelable
import app.model.Booking2
import app.model.Customer
import app.model.GeoPoint
import app.model.InAppMessage
import app.model.RideRequest
import app.model.Settings2
import app.model.Trip
import app.settings2.ClientConfig
import app.settings2.PaymentSettings
import app.settings2.Territory
import app.settings2.UserProfile
import app.settings2.UserSnapshot
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the app keeps in a saved state comes back from a parcel as it was written. */
@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    /** Written and read back through the type's CREATOR; the whole parcel is read. */
    private fun <T : Parcelable> again(value: T, creator: Parcelable.Creator<*>): T {
        // Parcel.obtain takes a parcel from the pool, and it is returned with recycle after the
        // read.
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // The position is rewound to 0, because writing leaves it at the end.
        parcel.setDataPosition(0)
        // The cast to T is unchecked, so passing the CREATOR of another type fails only when the
        // caller uses the result.
        @Suppress("UNCHECKED_CAST") val back = creator.createFromParcel(parcel) as T
        // Equal position and size means the read consumed every byte that was written.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
        return back
    }

    @Test
    fun aTerritoryKeepsItsBookingSettingsPaymentModesRefundsAndErrors() {
        // The test starts from the first seeded territory and fills its optional sections, so each
        // one carries data through the parcel.
        val json = backend.Seed.territories().first()
        // There is one refund row, from 10 at 5 percent. The check below expects a lone row to
        // come back with the open-ended range 10..Int.MAX_VALUE.
        json.put("refund_table", JSONArray().put(JSONObject().put("from", 10).put("percentage", 5)))
        json.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true))
            .put("fixed_lines", JSONObject().put("enabled", true).put("fixed_lines_service_url", "https://lines.example"))
            .put("comment", JSONObject().put("enabled", true))
            .put("universal_links", JSONArray().put(JSONObject().put("name", "rides").put("link", "https://rides.example")))
        json.getJSONObject("payment").put("onboard", JSONObject().put("enabled", true)
            .put("onboard_payment_modes", JSONArray().put(JSONObject().put("name", "CASH"))))
        // The errors entry is added after construction, so the map is not empty when it is
        // written.
        val territory = Territory(json).apply { errors["tags"] = "not a string" }

        val back = again(territory, Territory.CREATOR)

        assertEquals("https://lines.example", back.booking.fixedLines.fixedLinesServiceUrl)
        assertTrue(back.booking.changeBookingSeats.isEnabled())
        assertEquals(10..Int.MAX_VALUE, back.refundTable.single().range)
        assertTrue(back.booking.comment.isEnabled())
        // The link URL is expected back in the universal link's status property.
        assertEquals("https://rides.example", back.booking.universalLinks.single().status)
        assertEquals("CASH", back.payment.onboard.paymentModes!!.single().name)
        // The errors maps are compared whole, so a missing or extra key fails.
        assertEquals(territory.errors, back.errors)
    }

    @Test
    fun aUserSnapshotKeepsItsProfileTimeZoneAndErrors() {
        // Each nested part gets its own errors entry with a different key, so entries swapped
        // between parts show up as wrong map contents.
        val snapshot = UserSnapshot().apply {
            userProfile = UserProfile(JSONObject().put("user_id", 7).put("timezone", "Asia/Tokyo")).apply { errors["login_type"] = "bad" }
            profileInfo.errors["contact"] = "bad"
            billing.errors["rate_ride"] = "bad"
            errors["items"] = "bad"
        }

        val back = again(snapshot, UserSnapshot.CREATOR)

        // The time zone is expected back as the zone with id Asia/Tokyo.
        assertEquals("Asia/Tokyo", back.userProfile.timeZone.id)
        assertEquals(mapOf("login_type" to "bad"), back.userProfile.errors)
        assertEquals(mapOf("contact" to "bad"), back.profileInfo.errors)
        assertEquals(mapOf("rate_ride" to "bad"), back.billing.errors)
        assertEquals(mapOf("items" to "bad"), back.errors)
    }

    @Test
    fun ridesAndCustomersKeepTheirSeatsFieldsAndErrors() {
        // Each model gets one field set away from its default, and most also get an errors entry.
        val booking = Booking2().apply { errors["status"] = "bad"; comment = "by the gate" }
        val trip = Trip().apply { errors["status"] = "bad"; driverLocation = GeoPoint().apply { lat = 45.0 } }
        val request = RideRequest(JSONObject().put("id", 3).put("requested_seats", 2)).apply { errors["x"] = "bad" }
        // The custom field holds the Int 12, and the check compares it with Int 12, so it must
        // come back as an Int, not as a Long or a String.
        val customer = Customer().apply { territoryKey = "riverside"; customFields["badge"] = 12; errors["x"] = "bad" }

        assertEquals("by the gate", again(booking, Booking2.CREATOR).comment)
        // A delta of 0.0 requires the exact double back.
        assertEquals(45.0, again(trip, Trip.CREATOR).driverLocation!!.lat, 0.0)
        assertEquals(2, again(request, RideRequest.CREATOR).requestedSeats)
        again(customer, Customer.CREATOR).let {
            assertEquals("riverside", it.territoryKey)
            assertEquals(12, it.customFields["badge"])
            assertEquals(customer.errors, it.errors)
        }
    }

    @Test
    fun settingsAndMessagesKeepTheirFlagsAndExtras() {
        val client = ClientConfig(JSONObject().put("enabled", true).put("client_id", "c").put("token", "t").put("api_url", "u"))
        val payment = PaymentSettings(JSONObject().put("enabled", true).put("payment_methods", JSONArray().put("card")))
        // json is given an empty object, and one flag is set in the flags map.
        val settings = Settings2().apply { json = JSONObject(); flags["sms"] = true }
        val message = InAppMessage().apply { extras["k"] = "v" }

        again(client, ClientConfig.CREATOR).let { assertTrue(it.isEnabled()); assertEquals("t", it.token) }
        // The payment methods written from a JSON array of strings must come back as a list with
        // the same single entry.
        again(payment, PaymentSettings.CREATOR).let { assertTrue(it.enabled); assertEquals(listOf("card"), it.paymentMethods) }
        assertEquals(mapOf("sms" to true), again(settings, Settings2.CREATOR).flags)
        assertEquals(mapOf("k" to "v"), again(message, InAppMessage.CREATOR).extras)
    }
}
