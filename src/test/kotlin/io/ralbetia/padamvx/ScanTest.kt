package io.ralbetia.padamvx

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.ui.booking.JourneyCardView
import app.ui.booking.RideActionListener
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
import rideinfo.RideInfoClickListener

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val host = AppHost()
    private var booking = JSONObject()
    private val alice get() = host.backend.users.first { it.email == "alice@example.com" }

    @After
    fun stop() {
        alice.bookings.remove(booking)
        host.stop()
    }

    /** The ride screen of [booking], and the scanner its on-board button opens, with the camera allowed. */
    private fun openScanner(id: Int): Pair<UpcomingRideActivity, CodeScannerActivity> {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        host.launch(MainActivity::class.java)
        booking = JSONObject().put("id", id).put("booking_id", id)
        alice.bookings.add(booking)
        val ride = Robolectric.buildActivity(UpcomingRideActivity::class.java, Intent(host.context, UpcomingRideActivity::class.java)
            .putExtra("extra-hashmap", hashMapOf<String, Any>("extra-booking" to booking.toString()))).setup().get()
        val card = JourneyCardView(ride, FrameLayout(ride), object : RideActionListener {})
        RideInfoClickListener(card, 5).onClick(View(ride))
        val next = generateSequence { shadowOf(ride).nextStartedActivity }
            .first { it.component?.className == CodeScannerActivity::class.java.name }
        shadowOf(host.context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        return ride to Robolectric.buildActivity(CodeScannerActivity::class.java, next).setup().get()
    }

    @Test
    fun theBusCodeScannedOnBoardReportsBoarding() {
        val (ride, scanner) = openScanner(7701)

        scanner.findViewById<CodeScannerView>(R.id.scanner_view).onCodeDecoded("{\"bus_id\": 12}")

        assertTrue(scanner.isFinishing)
        // The ride screen reports boarding; the backend marks the passenger on board.
        assertTrue(host.idleUntil { booking.optString("passenger_status") == "ONBOARD" })
        assertTrue(!ride.isDestroyed)
    }

    @Test
    fun aCodeWithoutAnIntegerBusIdIsRefused() {
        val (ride, scanner) = openScanner(7702)

        scanner.findViewById<CodeScannerView>(R.id.scanner_view).onCodeDecoded("{\"bus_id\": \"12\"}")

        assertTrue(scanner.isFinishing)
        host.idleUntil(1500) { false }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", booking.optString("passenger_status"))
        assertTrue(!ride.isDestroyed)
    }
}
