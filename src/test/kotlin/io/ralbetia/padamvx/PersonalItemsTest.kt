/*
 * Checks adding personal equipment to a trip search from the home screen. After both ends are
 * picked, the equipment screen lists the territory's kinds at zero, two taps on the bike row's
 * plus button take two bikes, and continuing closes the screen and stores every kind with its
 * count in the search model.
 */
package io.ralbetia.padamvx

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonalItemsTest {
    private val host = AppHost()

    /**
     * HomeDriver's record of earlier screens is cleared before the host stops, so each test starts
     * from its own screens.
     */
    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun aBikeIsAddedToTheSearch() {
        val driver = HomeDriver(host).open()
        driver.pickEnds("City Hall", "Hospital")
        driver.click(R.id.tv_search_personal_items)
        val screen = driver.opened()

        // The territory's equipment kinds, none taken yet.
        val texts = driver.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Stroller", "Bike", "0")))
        val list = screen.findViewById<RecyclerView>(R.id.personal_items_list)
        // The bike row is found by its text; first throws when no row shows Bike.
        val bikeRow = (0 until list.childCount).map { list.getChildAt(it) }.first { driver.texts(it).contains("Bike") }
        // Each tap counts from the units already taken (the list is drawn again after each).
        repeat(2) {
            bikeRow.findViewById<View>(R.id.btn_plus).performClick()
            // The condition never holds, so each tap gets the full wait for the list to be redrawn
            // before the next one counts from it.
            host.idleUntil(300) { false }
        }
        driver.click(R.id.personal_items_continue_btn, screen)

        assertTrue(screen.isFinishing)
        // Labels are mapped to counts so the whole result compares at once, the untouched Stroller
        // staying at 0.
        assertEquals(mapOf("Stroller" to 0, "Bike" to 2), driver.search.searchModel.personalEquipments.associate { it.label to it.count })
    }
}
