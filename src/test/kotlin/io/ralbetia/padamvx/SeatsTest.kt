/*
 * Exercises the passenger-count screen opened from the home search bar. Each category row has plus
 * and minus buttons that change the passenger orders in the search model. Validating closes the
 * screen and writes the seat total back into the search bar. The bus cap disables every plus
 * button, and a total of zero disables validate.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeatsTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    /**
     * Both ends must be picked before the passenger count is clicked. driver.opened returns the
     * activity that the click started.
     */
    private fun openSeats(driver: HomeDriver): Activity {
        driver.pickEnds("City Hall", "Hospital")
        driver.click(R.id.tv_search_passengers)
        return driver.opened()
    }

    /** The row of the category at index (adults, children, babies). */
    private fun row(screen: Activity, index: Int): View =
        screen.findViewById<RecyclerView>(R.id.passenger_list).getChildAt(index)

    @Test
    fun seatsAreChosenByPassengerCategory() {
        val driver = HomeDriver(host).open()
        val screen = openSeats(driver)
        // The territory's categories, one adult to start with.
        assertTrue(driver.texts(screen.window.decorView).containsAll(listOf("Adult", "Child", "Baby", "From 4 to 17 years")))

        row(screen, 1).findViewById<View>(R.id.btn_plus).performClick()
        host.idleUntil(300) { false }
        driver.click(R.id.button_validate, screen)

        assertTrue(screen.isFinishing)
        // Adults stay at 1 and one child is added, so seatCount is 1 + 1 = 2, and the search bar
        // shows that same total.
        assertEquals(listOf(1, 1, 0), driver.search.searchModel.passengers.map { it.order })
        assertEquals(2, driver.search.searchModel.seatCount())
        assertEquals("2", driver.main.findViewById<android.widget.TextView>(R.id.tv_search_passengers).text.toString())
    }

    @Test
    fun theSeatsAreCappedByTheBusAndValidateNeedsOne() {
        val driver = HomeDriver(host).open()
        val screen = openSeats(driver)
        // This is a lambda, so each use looks the row up again after clicks.
        val adults = { row(screen, 0) }

        // Eight seats at most in the territory's buses: then no row can add one.
        repeat(7) { adults().findViewById<View>(R.id.btn_plus).performClick(); host.idleUntil(100) { false } }
        assertEquals(8, driver.search.searchModel.passengers[0].order)
        for (i in 0..2) assertFalse(row(screen, i).findViewById<View>(R.id.btn_plus).isEnabled)
        adults().findViewById<View>(R.id.btn_minus).performClick()
        host.idleUntil(100) { false }
        assertTrue(row(screen, 1).findViewById<View>(R.id.btn_plus).isEnabled)

        // No seat at all: validate is off.
        repeat(7) { adults().findViewById<View>(R.id.btn_minus).performClick(); host.idleUntil(100) { false } }
        assertEquals(0, driver.search.searchModel.passengers.sumOf { it.order })
        assertFalse(screen.findViewById<View>(R.id.button_validate).isEnabled)
    }
}
