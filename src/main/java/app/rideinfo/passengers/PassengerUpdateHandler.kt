package app.rideinfo.passengers

import androidx.appcompat.app.AlertDialog
import app.model.Step
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

/**
 * Runs once every passenger of an upcoming booking has been updated: the screen ends the update
 * (app.api.BookingCallback case 3).
 */
class PassengerUpdateHandler(
    val activity: UpcomingRideActivity,
    val dialog: AlertDialog,
    val steps: List<Step>
) : () -> Any? {
    override fun invoke(): Any? {
        activity.finishPassengersUpdate(dialog, steps)
        return Unit
    }
}
