package app.callback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.Booking2
import app.model.Config
import app.model.Passenger
import app.territory.TerritoryManager
import component.Stepper
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import stepper.EquipmentSelectionListener

/**
 * The sheet changing a booking's seats and passengers (view_extra_seats): a stepper for the
 * standard seats, one for the wheelchair seats, and one per passenger profile of the operator
 * (profiles, fetched before the sheet opens) starting at how many of the booking's passengers have
 * that profile. The confirm and cancel buttons are wired by the screen.
 */
class ExtraSeatsView(
    activity: UpcomingRideActivity,
    booking: Booking2,
    private val passengers: List<Passenger>
) : EquipmentSelectionListener {

    val contentView: View = LayoutInflater.from(activity).inflate(R.layout.view_extra_seats, null, false)

    private var standardSeats = booking.requestedSeats.coerceAtLeast(0)
    private var accessSeats = booking.accessExtras.requestedAccessSeats

    /** One per profile: mode is the profile's id, order how many passengers of it are chosen. */
    private val shownProfiles = profiles.filter { it.mode != ACCESS_TYPE }

    private val segments = shownProfiles.map { profile ->
        Config(mode = profile.id, order = passengers.count { it.profileId == profile.id })
    }

    init {
        val maxSeats = TerritoryManager.current.booking.maxSeatsInBus.takeIf { it > 0 } ?: Int.MAX_VALUE
        Stepper(activity, contentView.findViewById(R.id.block_standard_seats), 0, maxSeats, standardSeats, STANDARD, this)
        Stepper(activity, contentView.findViewById(R.id.block_access_seats), 0, maxSeats, accessSeats, ACCESS, this)
        val profilesBlock = contentView.findViewById<LinearLayout>(R.id.block_passenger_profiles)
        shownProfiles.forEachIndexed { index, profile ->
            profilesBlock.addView(TextView(activity).apply { text = profile.json.optString("passenger_type_display") })
            val row = LinearLayout(activity)
            profilesBlock.addView(row)
            Stepper(activity, row, 0, maxSeats, segments[index].order, index.toString(), this)
        }
    }

    /** The profiles and the number of passengers chosen for each. */
    fun getSegments(): List<Config> = segments

    /** The booking's passengers as they are. */
    fun getValidation(): List<Passenger> = passengers

    fun standardSeats(): Int = standardSeats

    fun accessSeats(): Int = accessSeats

    /** The analytics name of the sheet. */
    fun getAnalyticsKey(): String = "Activity_EXTRA_SEATS"

    override fun onQuantityDecreased(count: Int, viewType: String, item: String?) = setCount(viewType, count)

    override fun onQuantityIncreased(count: Int, viewType: String, item: String?) = setCount(viewType, count)

    private fun setCount(viewType: String, count: Int) {
        when (viewType) {
            STANDARD -> standardSeats = count
            ACCESS -> accessSeats = count
            else -> segments[viewType.toInt()].order = count
        }
    }

    companion object {
        private const val STANDARD = "standard"
        private const val ACCESS = "access"

        /** The passenger type of the access profile the app appends (its seats have their own stepper). */
        private const val ACCESS_TYPE = 6

        /**
         * The operator's passenger profiles (id: the profile, mode: its passenger type), kept when
         * they are fetched for the sheet.
         */
        var profiles: List<Config> = emptyList()
    }
}
