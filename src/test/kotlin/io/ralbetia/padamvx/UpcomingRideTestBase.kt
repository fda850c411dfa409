/*
 * Adds to RideTestBase what upcoming-ride tests share: the riverside territory object from the
 * fake backend and a way onto the ride screen. followFirstUpcomingRide walks the user's path, from
 * sign-in and territory choice through the drawer's rides entry and the bookings list, and builds
 * the UpcomingRideActivity from the intent the row tap started. The teardown clears the
 * ServiceLocator repository before the parent's own. option finds a view on the ride screen by the
 * text of a string resource.
 */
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
 * What the tests of an upcoming ride add to RideTestBase: riverside offering a service, and
 * the ride screen opened as the user opens it (drawer -> rides -> upcoming tab).
 */
abstract class UpcomingRideTestBase : RideTestBase() {
    protected val riverside = host.backend.territories.first { it.getString("territory_key") == "riverside" }

    @After
    override fun stop() {
        // Cleared first, so a later test's wait on refreshState.currentInfo cannot pass on state
        // left by this one.
        ServiceLocator.getRepository().clear()
        super.stop()
    }

    /** Drawer -> rides -> upcoming tab -> the first row: the screen following that ride. */
    protected fun followFirstUpcomingRide(): UpcomingRideActivity {
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        main.mMenuNavigationAdapter.holders.first { it.node.name == "Menu_RIDES" }.itemView.performClick()
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is RidesTabsFragment })
        val tabs = main.supportFragmentManager.findFragmentById(R.id.content_frame) as RidesTabsFragment
        // The resumed child fragment is the page on show.
        val page = tabs.childFragmentManager.fragments.first { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_bookings)
        assertTrue(host.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) needs this
        // step.
        layOut(list)
        list.getChildAt(0).performClick()
        // Under Robolectric the tap only records the intent; setup() below creates and resumes the
        // activity from it.
        val intent = started(main)!!
        assertEquals(UpcomingRideActivity::class.java.name, intent.component!!.className)
        val ride = Robolectric.buildActivity(UpcomingRideActivity::class.java, intent).setup().get()
        // The screen's data comes from a repository refresh, so the ride is returned only once
        // currentInfo is set.
        assertTrue(host.idleUntil { ServiceLocator.getRepository().refreshState.currentInfo != null })
        return ride
    }

    protected fun option(ride: UpcomingRideActivity, label: Int): View {
        val text = ride.getString(label)
        // Depth-first search that returns the first view whose text matches; the !! fails the test
        // when none does.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(ride.window.decorView)!!
    }
}
