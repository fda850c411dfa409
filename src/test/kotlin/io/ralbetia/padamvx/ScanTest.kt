package io.ralbetia.padamvx

import android.Manifest
import android.view.View
import com.budiyev.android.codescanner.CodeScannerView
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.utils.CodeScanner.CodeScannerActivity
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

/** C5: the "I'm on board" button of an upcoming ride opens the scanner; the bus's code reports boarding. */
@RunWith(RobolectricTestRunner::class)
class ScanTest : UpcomingRideTestBase() {
    private lateinit var booking: JSONObject

    @After
    fun selfPickupOff() {
        riverside.getJSONObject("booking").put("self_pickup", JSONObject().put("enabled", false))
    }

    /**
     * With self pickup on in the territory, the ride screen of an upcoming ride whose vehicle is
     * known, and the scanner its on-board button opens, with the camera allowed.
     */
    private fun openScanner(): Pair<UpcomingRideActivity, CodeScannerActivity> {
        riverside.getJSONObject("booking").put("self_pickup", JSONObject().put("enabled", true))
        booking = book(101, 103, 1, "INITIAL").put("bus_profile", JSONObject().put("id", 12).put("plate", "AB-123-CD").put("model", "Minibus"))
        val ride = followFirstUpcomingRide()
        assertTrue(host.idleUntil { ride.findViewById<View>(R.id.btn_ride_onboard).visibility == View.VISIBLE })
        ride.findViewById<View>(R.id.btn_ride_onboard).performClick()
        val next = generateSequence { shadowOf(ride).nextStartedActivity }
            .first { it.component?.className == CodeScannerActivity::class.java.name }
        shadowOf(host.context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        return ride to Robolectric.buildActivity(CodeScannerActivity::class.java, next).setup().get()
    }

    @Test
    fun theBusCodeScannedOnBoardReportsBoarding() {
        val (ride, scanner) = openScanner()

        scanner.findViewById<CodeScannerView>(R.id.scanner_view).onCodeDecoded("{\"bus_id\": 12}")

        assertTrue(scanner.isFinishing)
        // The ride screen reports boarding; the backend marks the passenger on board.
        assertTrue(host.idleUntil { booking.optString("passenger_status") == "ONBOARD" })
        assertTrue(!ride.isDestroyed)
    }

    @Test
    fun aCodeWithoutAnIntegerBusIdIsRefused() {
        val (ride, scanner) = openScanner()

        scanner.findViewById<CodeScannerView>(R.id.scanner_view).onCodeDecoded("{\"bus_id\": \"12\"}")

        assertTrue(scanner.isFinishing)
        host.idleUntil(1500) { false }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("INITIAL", booking.optString("passenger_status"))
        assertTrue(!ride.isDestroyed)
    }
}
