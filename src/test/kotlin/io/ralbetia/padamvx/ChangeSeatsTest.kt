package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.bookings.history.RidesTabsFragment
import android.os.Looper
import app.registry.ServiceLocator
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import java.time.Duration
import android.widget.Spinner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import backend.RideCalls
import backend.User
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.OffsetDateTime
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity

/** R11: changing the seats and passengers of an upcoming booking from the ride screen. */
@RunWith(RobolectricTestRunner::class)
class ChangeSeatsTest {
    private val host = AppHost()
    private val user = newUser()

    private val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }

    @After
    fun stop() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", false)).put("max_seats_in_bus", 8)
        ServiceLocator.getRepository().clear()
        riverside.getJSONObject("booking").put("all_available_services", org.json.JSONArray())
        host.backend.users.remove(user)
        host.stop()
    }

    private fun newUser(): User {
        val id = (host.backend.users.maxOf { it.id }) + 1
        return User(id, "rider$id@example.com", "secret123", "Rita", "Rider", "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    private fun node(id: Int) = host.backend.nodes.first { it.getInt("id") == id }

    private fun book(from: Int, to: Int, inHours: Long, status: String): JSONObject {
        val pickup = OffsetDateTime.now().plusHours(inHours)
        return host.backend.rides.add(user, JSONObject()
            .put("status", status).put("passenger_status", status).put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("departure_position", node(from).getJSONObject("position")).put("destination_position", node(to).getJSONObject("position")))
    }

    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return out
    }

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun started(from: Activity): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(from).nextStartedActivity

    /** Drawer -> rides -> upcoming tab -> the first row: the screen following that ride. */
    private fun followFirstUpcomingRide(): UpcomingRideActivity {
        // The ride screen needs the territory to offer a service.
        riverside.getJSONObject("booking").put("all_available_services", org.json.JSONArray().put("DRT"))
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_RIDES" }.itemView.performClick()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
        val tabs = main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment
        val page = tabs.childFragmentManager.fragments.first { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_bookings)
        assertTrue(host.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        layOut(list)
        list.getChildAt(0).performClick()
        val intent = started(main)!!
        assertEquals(UpcomingRideActivity::class.java.name, intent.component!!.className)
        val ride = Robolectric.buildActivity(UpcomingRideActivity::class.java, intent).setup().get()
        assertTrue(host.idleUntil { ServiceLocator.getRepository().refreshState.currentInfo != null })
        return ride
    }

    private fun option(ride: UpcomingRideActivity, label: Int): View {
        val text = ride.getString(label)
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(ride.window.decorView)!!
    }

    /** Ride screen -> change the passengers: the sheet with the seats and passengers steppers. */
    private fun seatsSheet(ride: UpcomingRideActivity): View {
        option(ride, R.string.EDIT_PASSENGERS).performClick()
        assertTrue(host.idleUntil { ride.bottomSheetDialog?.isShowing == true })
        return ride.bottomSheetDialog!!.findViewById<View>(R.id.button_confirm)!!.rootView
    }

    private fun plus(block: View, times: Int) = repeat(times) { block.findViewById<View>(R.id.btn_plus).performClick() }

    private fun count(block: View) = block.findViewById<TextView>(R.id.tv_view_stepper1_count).text.toString()

    private fun profileRow(sheet: View, index: Int): View =
        (sheet.findViewById<ViewGroup>(R.id.block_passenger_profiles)).let { it.getChildAt(2 * index + 1) }

    @Test
    fun aChildIsAddedWithASeat() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true))
        val booking = book(101, 103, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        plus(sheet.findViewById(R.id.block_standard_seats), 1)
        plus(profileRow(sheet, 1), 1)
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        assertTrue(host.idleUntil { booking.getInt("requested_seats") == 2 })
        assertTrue(host.idleUntil { booking.optJSONArray("passengers")?.length() == 1 })
        assertEquals("CHILD", booking.getJSONArray("passengers").getJSONObject(0).getString("passenger_type_display"))
        assertTrue(host.idleUntil { ride.mBooking.requestedSeats == 2 })
    }

    @Test
    fun seatsStopAtTheVehicleLimitAndMoreIsRefused() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true)).put("max_seats_in_bus", 2)
        val booking = book(102, 104, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        val standard = sheet.findViewById<View>(R.id.block_standard_seats)
        plus(standard, 3)
        assertEquals("2", count(standard))
        // Two standard seats and one access seat are more than the vehicle holds.
        plus(sheet.findViewById(R.id.block_access_seats), 1)
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("At most 2 seats can be booked.") } == true })
        assertEquals(1, booking.getInt("requested_seats"))
    }

    @Test
    fun nothingChangedIsToldAndNotSent() {
        riverside.getJSONObject("booking").put("change_booking_seats", JSONObject().put("enabled", true))
        book(101, 104, 4, "INITIAL")
        val ride = followFirstUpcomingRide()

        val sheet = seatsSheet(ride)
        sheet.findViewById<View>(R.id.button_confirm).performClick()

        assertTrue(host.idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing &&
            texts(it.window!!.decorView).contains(ride.getString(R.string.error_segment_setting)) } == true })
    }
}
