/*
 * Opens the map settings screen through the app's node navigation from the home screen. It checks
 * that the stops toggle starts at the stored boolean app_user_map_settings_nodes_display and
 * writes it at once when flipped. It also checks that Confirm finishes the screen. The teardown
 * clears HomeDriver's earlier screens as well as stopping the host.
 */
package io.ralbetia.padamvx

import android.content.SharedPreferences
import androidx.appcompat.widget.SwitchCompat
import app.screen.MenuLabels
import config.PaymentConfigProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.util.AppUtils

@RunWith(RobolectricTestRunner::class)
class MapSettingsTest {
    private val host = AppHost()

    @After
    fun stop() {
        HomeDriver.forgetEarlierScreens()
        host.stop()
    }

    @Test
    fun theStopsDisplaySettingIsKept() {
        val driver = HomeDriver(host).open()
        // The node registry opens the screen, as for any node.
        AppUtils.navigateToNode(driver.main, MenuLabels.MAP_SETTINGS, null)
        val screen = driver.opened()
        // This is the preference store the toggle reads and writes.
        val preferences = PaymentConfigProvider.getInstance().preferences as SharedPreferences
        val toggle = screen.findViewById<SwitchCompat>(R.id.map_settings_toggle)
        assertTrue(driver.texts(screen.window.decorView).containsAll(listOf("Map display", "Show the stops on the map", "Confirm")))
        // The home map has asked for the location once, which this setting records.
        assertEquals(preferences.getBoolean("app_user_map_settings_nodes_display", false), toggle.isChecked)

        toggle.isChecked = !toggle.isChecked
        // The default given is the opposite of the expected value, so a missing key cannot pass
        // the check by chance.
        assertEquals(toggle.isChecked, preferences.getBoolean("app_user_map_settings_nodes_display", !toggle.isChecked))
        driver.click(R.id.map_setting_confirm, screen)
        // Confirm only closes the screen. The value was already saved when the toggle changed.
        assertTrue(screen.isFinishing)
    }
}
