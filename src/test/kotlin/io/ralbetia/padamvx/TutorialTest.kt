package io.ralbetia.padamvx

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** C6: the ride screen's tips, queued once, each shown alone until it is tapped. */
@RunWith(RobolectricTestRunner::class)
class TutorialTest : UpcomingRideTestBase() {
    @After
    fun commentsOff() {
        riverside.getJSONObject("booking").put("comment", JSONObject().put("enabled", false))
    }

    /** The tips on screen, by their text. */
    private fun tips(root: View): List<String> = when {
        root is TextView && root.id == R.id.tv_tutorial_text -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { tips(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tipView(root: View): View? = when {
        root is TextView && root.id == R.id.tv_tutorial_text -> root.parent as View
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { tipView(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theRideScreensTipsShowOneAtATimeOnceItsSheetIsBack() {
        riverside.getJSONObject("booking").put("comment", JSONObject().put("enabled", true))
        book(101, 103, 2, "INITIAL")
        val ride = followFirstUpcomingRide()
        val decor = ride.window.decorView

        // A sheet opened over the ride's and closed gives it back; the tips start a moment later, the first one alone.
        ride.findViewById<View>(R.id.btn_booking_comment).performClick()
        ride.commentSheet!!.dialog!!.findViewById<View>(R.id.btn_comment_cancel)!!.performClick()
        assertEquals(emptyList<String>(), tips(decor))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The screen's four tips, then the one its refresh queued for the confirmed pick-up time.
        for (tip in listOf(R.string.TUTO_BOOKING_OPTIONS, R.string.TUTO_MIN_PICKUP_TIME, R.string.TUTO_REAL_PICKUP_TIME,
                R.string.TUTO_MAX_DROPOFF_TIME, R.string.tuto_reference_pickup_time)) {
            assertEquals(listOf(ride.getString(tip)), tips(decor))
            tipView(decor)!!.performClick()
            host.idle()
        }
        assertEquals(emptyList<String>(), tips(decor))
    }
}
