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

/**
 * What the tests of an upcoming ride share: a new rider on riverside, bookings made on the backend
 * replacement, and the ride screen opened as the user opens it (drawer -> rides -> upcoming tab).
 */
abstract class UpcomingRideTestBase {
    protected val host = AppHost()
    protected val user = newUser()

    protected val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }

    @After
    open fun stop() {
        ServiceLocator.getRepository().clear()
        riverside.getJSONObject("booking").put("all_available_services", org.json.JSONArray())
        host.backend.users.remove(user)
        host.stop()
    }

    protected fun newUser(): User {
        val id = (host.backend.users.maxOf { it.id }) + 1
        return User(id, "rider$id@example.com", "secret123", "Rita", "Rider", "+33600000000", "riverside")
            .also { host.backend.users.add(it) }
    }

    protected fun node(id: Int) = host.backend.nodes.first { it.getInt("id") == id }

    protected fun book(from: Int, to: Int, inHours: Long, status: String): JSONObject {
        val pickup = OffsetDateTime.now().plusHours(inHours)
        return host.backend.rides.add(user, JSONObject()
            .put("status", status).put("passenger_status", status).put("requested_seats", 1)
            .put("pickup_node", node(from)).put("dropoff_node", node(to))
            .put("pickup_time", RideCalls.format(pickup)).put("dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("proposed_pickup_time", RideCalls.format(pickup)).put("proposed_dropoff_time", RideCalls.format(pickup.plusMinutes(20)))
            .put("departure_position", node(from).getJSONObject("position")).put("destination_position", node(to).getJSONObject("position")))
    }

    protected fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return out
    }

    protected fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    protected fun started(from: Activity): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(from).nextStartedActivity

    /** Drawer -> rides -> upcoming tab -> the first row: the screen following that ride. */
    protected fun followFirstUpcomingRide(): UpcomingRideActivity {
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

    protected fun option(ride: UpcomingRideActivity, label: Int): View {
        val text = ride.getString(label)
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(ride.window.decorView)!!
    }
}
