/*
 * Tests the home screen's geolocation button against a shadowed LocationManager whose GPS provider
 * reports a fix at 45.7790, 4.8700. Granting fine location centres the camera on that fix and
 * turns on the map's my-location layer. Destroying the home activity then removes every update
 * listener. Refusing keeps the camera at 45.7640, 4.8357 and shows a dialog with a positive
 * button. Granting afterwards makes a tapped stop's walking route start at the device fix.
 * Permission answers are given by calling onRequestPermissionsResult directly.
 */
package io.ralbetia.padamvx

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.location.LocationUtils
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyLocationTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    /** The device: its GPS on, at a fix by the university. */
    private fun deviceAtTheUniversity() {
        val manager = host.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // simulateLocation records the fix as the provider's location and passes it to any
        // registered listeners.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.7790
            longitude = 4.8700
            time = System.currentTimeMillis()
        })
    }

    private fun answerPermission(driver: HomeDriver, granted: Boolean) {
        // The permission is granted only when the answer is yes, so the app's own permission check
        // agrees with the result code. A refusal leaves it ungranted.
        if (granted) shadowOf(host.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The results 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        driver.home.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(if (granted) 0 else -1))
        // The predicate never holds, so this runs for the full limit of 500 and lets the location
        // callbacks settle. Its false result is ignored.
        host.idleUntil(500) { false }
    }

    @Test
    fun theGeolocationButtonAsksForTheLocationAndCentresTheMapOnTheUser() {
        val driver = HomeDriver(host).open()
        deviceAtTheUniversity()

        driver.click(R.id.block_geolocation_btn)
        // The click must request exactly one permission: fine location.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(driver.main).lastRequestedPermission.requestedPermissions.toList())
        answerPermission(driver, granted = true)

        assertEquals(LatLng(45.7790, 4.8700), driver.map.cameraPosition.target)
        assertTrue(driver.map.isMyLocationEnabled)

        // Closed, the home map no longer gets the updates.
        val manager = host.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isNotEmpty())
        // Running the controller through pause, stop and destroy must unregister every listener.
        host.controllers[driver.main]!!.pause().stop().destroy()
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty())
    }

    @Test
    fun aRefusedLocationExplainsWhyAndTheWalkToAStopStartsFromTheUser() {
        val driver = HomeDriver(host).open()
        deviceAtTheUniversity()

        // Refused: a dialog offers the app's settings, and the camera stays on the territory.
        driver.click(R.id.block_geolocation_btn)
        answerPermission(driver, granted = false)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(LatLng(45.7640, 4.8357), driver.map.cameraPosition.target)
        dialog.dismiss()

        // Allowed: the walking route from the user to a tapped stop is drawn (OSRM stand-in).
        answerPermission(driver, granted = true)
        driver.tapStop("City Hall")
        driver.click(2131297080)
        // The route arrives asynchronously, so the test waits for the polyline to appear.
        assertTrue(host.idleUntil { driver.home.mapDelegate.tracePolyline != null })
        val walk = driver.home.mapDelegate.tracePolyline!!.points
        // Latitudes are compared within 1e-5 degrees. The route starts at the device fix and ends
        // at 45.7674.
        assertEquals(45.7790, walk.first().latitude, 1e-5)
        assertEquals(45.7674, walk.last().latitude, 1e-5)
        // LocationUtils.lastLocation must hold the simulated fix.
        assertEquals(LatLng(45.7790, 4.8700), LocationUtils.lastLocation!!.let { LatLng(it.latitude, it.longitude) })
    }
}
