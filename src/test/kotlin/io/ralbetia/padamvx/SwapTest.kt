/*
 * Checks the swap button on the home search bar. After both ends are picked, one click exchanges
 * the departure and destination, both in the search model and in the two text fields that show
 * them.
 */
package io.ralbetia.padamvx

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.widget.TextView

@RunWith(RobolectricTestRunner::class)
class SwapTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun theSwapButtonExchangesTheDepartureAndTheDestination() {
        val driver = HomeDriver(host).open()
        // Two different ends, so the exchange can be seen in both the model and the fields.
        driver.pickEnds("City Hall", "University")

        driver.click(R.id.btn_search_swap)

        assertEquals("University", driver.search.searchModel.departure!!.name)
        assertEquals("City Hall", driver.search.searchModel.destination!!.name)
        assertEquals("University", driver.main.findViewById<TextView>(R.id.tv_search_departure).text.toString())
        assertEquals("City Hall", driver.main.findViewById<TextView>(R.id.tv_search_destination).text.toString())
    }
}
