/*
 * Drives the home search's date screen through HomeDriver: the test picks City Hall and Hospital
 * as the two ends, then opens the date picker from tv_search_date. tapDay pages the calendar
 * forward month by month until the wanted day can be clicked. The tests check the search model's
 * dates and the date the home block shows. The multi-date test switches multi_date on in the
 * riverside booking settings and restores the old values in finally, since the change is made to
 * the backend's territory JSON.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DateTimePickerTest {
    private val host = AppHost()

    @After
    fun stop() {
        // Clears the screens HomeDriver has kept from this test before the host stops, so the next
        // test starts without them.
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    private fun openDates(driver: HomeDriver): Activity {
        // Both ends must be set before the date field opens its screen, which opened() then
        // returns.
        driver.pickEnds("City Hall", "Hospital")
        driver.click(R.id.tv_search_date)
        return driver.opened()
    }

    /**
     * Rolls the month over as needed: adding 3 days on the 30th of a 30-day month gives the 3rd of
     * the next month.
     */
    private fun dayIn(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    private fun tapDay(driver: HomeDriver, screen: Activity, day: Calendar) {
        // The calendar shows the day's month; the day is the first cell of its number past the 1st.
        val cells = ArrayList<TextView>()
        fun collect(view: android.view.View) {
            // Only enabled cells whose text is exactly the day number count, so disabled days and
            // cells with other text are skipped.
            if (view is TextView && view.isEnabled && view.text.toString() == day.get(Calendar.DAY_OF_MONTH).toString()) cells.add(view)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        // Each pass collects afresh, because the cells change after paging; the loop ends only
        // when the title starts with the day's month name, as formatted in the default locale, and
        // a matching cell exists.
        while (true) {
            cells.clear()
            collect(screen.findViewById(R.id.block_date_picker))
            val title = screen.findViewById<TextView>(R.id.tv_month_title).text.toString()
            if (title.lowercase().startsWith(java.text.SimpleDateFormat("MMMM").format(day.time).lowercase()) && cells.isNotEmpty()) break
            screen.findViewById<android.view.View>(R.id.bicalendar_calendar_month_header_next).performClick()
            // The condition never holds, so this only lets the app idle for the given 200 before
            // the next check.
            host.idleUntil(200) { false }
        }
        cells.first().performClick()
    }

    @Test
    fun aPickedDayAtThePickedTimeBecomesTheSearchDate() {
        val driver = HomeDriver(host).open()
        val screen = openDates(driver)

        val day = dayIn(3)
        tapDay(driver, screen, day)
        driver.click(R.id.btn_confirm, screen)

        // Confirming closes the date screen.
        assertTrue(screen.isFinishing)
        val dates = driver.search.searchModel.dates
        assertEquals(1, dates.size)
        val picked = Calendar.getInstance().apply { time = dates[0] }
        assertEquals(day.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR))
        // The home search block shows the new date.
        val shown = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(dates[0])
        assertEquals(shown, driver.main.findViewById<TextView>(R.id.tv_search_date).text.toString())
    }

    @Test
    fun withMultiDateOnSeveralDaysArePickedAndAsSoonAsPossibleSearchesFromNow() {
        // The settings are changed on the backend's riverside territory JSON, which the app reads
        // when it loads the territory.
        val booking = host.backend.territories.first { it.getString("territory_key") == "riverside" }.getJSONObject("booking")
        val multiDate = booking.getJSONObject("multi_date")
        multiDate.put("enabled", true).put("max_bookable_dates", 2)
        try {
            val driver = HomeDriver(host).open()
            val screen = openDates(driver)
            // Turning this switch on allows several days to be picked.
            screen.findViewById<SwitchCompat>(R.id.sswCenterToCityToggle).isChecked = true
            // Idles for 300 so the calendar can rebuild in its multi-day mode before any tap.
            host.idleUntil(300) { false }
            // Today is picked already; two more days, but the territory takes two dates at most.
            tapDay(driver, screen, dayIn(2))
            tapDay(driver, screen, dayIn(4))
            driver.click(R.id.btn_confirm, screen)
            assertEquals(2, driver.search.searchModel.dates.size)
            assertTrue(driver.search.searchModel.isMultiDate())

            // Back on the dates, "as soon as possible" (single date) searches from now.
            driver.click(R.id.tv_search_date)
            val again = driver.opened()
            again.findViewById<SwitchCompat>(R.id.sswCenterToCityToggle).isChecked = false
            host.idleUntil(300) { false }
            val before = Date()
            driver.click(R.id.btn_asap, again)
            assertEquals(1, driver.search.searchModel.dates.size)
            // Allows one second of slack: the ASAP date must not fall more than 1000 ms before the
            // time read just ahead of the click.
            assertTrue(!driver.search.searchModel.dates[0].before(java.util.Date(before.time - 1000)))
        } finally {
            // Runs even when an assertion fails, so later tests see multi-date off and one
            // bookable date.
            multiDate.put("enabled", false).put("max_bookable_dates", 1)
        }
    }
}
