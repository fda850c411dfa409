package config

import app.booking.ui2.RideUtil

/**
 * Access to the app's stored preferences (the territory manager's storage).
 */
object PaymentConfigProvider {
    fun getInstance(): RideUtil = RideUtil.storage()
}
