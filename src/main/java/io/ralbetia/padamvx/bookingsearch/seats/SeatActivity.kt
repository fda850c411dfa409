/*
 * Lets the user pick how many seats of each passenger type to book and only allows validation once
 * at least one seat is chosen. onCreate reads the current territory's seat limits and access
 * settings, passes the access flag to the search model, and builds the list adapter with those
 * limits. The adapter reports each change through the quantity callbacks, which share one update
 * path. That path writes the new count onto the matching passenger, sends an analytics event,
 * redraws the list and rechecks the validate button.
 */
package io.ralbetia.padamvx.bookingsearch.seats

import app.clicks.ClickDispatcher
import app.layout.HashUtils
import app.passenger.PassengerSeatAdapter
import app.registry.EnumNames
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util.AppUtils
import app.enums.ContactModeUtils
import app.screen.BaseActivity
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import stepper.EquipmentSelectionListener

class SeatActivity : BaseActivity(3, false), EquipmentSelectionListener {

    override val name = "Activity_SEATS_SELECTION"
    private val trackingKey = HashUtils.nameOf(12)
    /**
     * Read once when the activity is constructed, before onCreate runs; the quantity callbacks
     * change the order value of entries in this list.
     */
    private val passengers = ServiceLocator.getApiClient().searchModel.passengers

    /**
     * The defaults apply only until onCreate runs: maxSeats is always replaced there, while
     * minSeats and hasSeatsAvailable change only when the territory has extras with an access
     * section.
     */
    private var maxSeats = 10
    private var minSeats = 2
    private var hasSeatsAvailable = false

    private lateinit var passengerSeatAdapter: PassengerSeatAdapter

    /**
     * The total across all passengers decides the state: orders 0, 0, 0 sum to 0 and disable the
     * button, while 1 adult and 2 children sum to 3 and enable it. The click listener is set only
     * in the enabled branch, so each enabling call sets it again.
     */
    private fun updateValidateButton() {
        if (passengers.sumOf { it.order } == 0) {
            findViewById<PUIButtonPrimary>(R.id.button_validate).isEnabled = false
        } else {
            findViewById<PUIButtonPrimary>(R.id.button_validate).isEnabled = true
            findViewById<PUIButtonPrimary>(R.id.button_validate).setOnClickListener(ClickDispatcher(11, this))
        }
    }

    /**
     * The adapter's type string becomes a passenger code, and the count goes to the first
     * passenger with that mode. If no passenger matches, the count is dropped, but the analytics
     * event, list refresh and button check still run.
     */
    private fun updatePassengerSeatType(order: Int, passengerType: String, item: String?) {
        val code = EnumNames.passengerTypeFromName(passengerType)
        val passenger = passengers.firstOrNull { it.mode == code }
        passenger?.order = order

        val analyticsMap = HashMap<String, String?>()
        analyticsMap["Item"] = item

        val typeIndex = ContactModeUtils.indexOf(code)
        // Indexes 0 to 5 each pick a label; any other index leaves "Type" out of the map and the
        // event is still sent.
        when (typeIndex) {
            0 -> analyticsMap["Type"] = getString(R.string.STANDARD_SEATS)
            1 -> analyticsMap["Type"] = getString(R.string.ADULT_SEATS)
            2 -> analyticsMap["Type"] = getString(R.string.CHILD_SEATS)
            3 -> analyticsMap["Type"] = getString(R.string.BABY_SEATS)
            4 -> analyticsMap["Type"] = getString(R.string.TEEN_SEATS)
            5 -> analyticsMap["Type"] = getString(R.string.ACCESS_SEATS)
        }

        ServiceLocator.analytics?.track(trackingKey, 3, analyticsMap)
        passengerSeatAdapter.notifyDataSetChanged()
        // Runs after the count is stored, so the sum it checks already includes this change.
        updateValidateButton()
    }

    override fun onQuantityDecreased(order: Int, viewType: String, item: String?) {
        updatePassengerSeatType(order, viewType, item)
    }

    override fun onQuantityIncreased(order: Int, viewType: String, item: String?) {
        updatePassengerSeatType(order, viewType, item)
    }

    override fun onBackPressed() {
        ServiceLocator.analytics?.let {
            it.track(trackingKey, getString(R.string.BACK))
        }
        super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_seat)
        title = getString(R.string.seat_need_title)
        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        maxSeats = TerritoryManager.current.booking.maxSeatsInBus
        val extras = TerritoryManager.current.extras
        if (extras != null) {
            val access = extras.access
            if (access != null) {
                // For example, access enabled with 3 seats gives minSeats 3 and hasSeatsAvailable
                // true, while enabled with 0 seats gives false.
                minSeats = access.maxAccessSeatsInBus
                hasSeatsAvailable = access.enabled && minSeats > 0
                ServiceLocator.getApiClient().searchModel.setAccessEnabled(hasSeatsAvailable)
            }
        }
        ServiceLocator.analytics?.trackScreen(trackingKey)
        findViewById<RecyclerView>(R.id.passenger_list).layoutManager = LinearLayoutManager(this)
        // The adapter gets maxSeats and minSeats by value here, so the territory reads above must
        // come first.
        passengerSeatAdapter = PassengerSeatAdapter(this, AppUtils.toArrayList(passengers), maxSeats, minSeats, this)
        findViewById<RecyclerView>(R.id.passenger_list).adapter = passengerSeatAdapter
        findViewById<PUIButtonPrimary>(R.id.button_validate).text = getString(R.string.search_content_sign_validate)
        findViewById<PUIButtonPrimary>(R.id.button_validate).isAllCaps = false
        updateValidateButton()
    }

    /**
     * The home arrow logs BACK itself and then calls super.onBackPressed directly, skipping this
     * class's onBackPressed so the event is not logged twice. Every item returns true, so other
     * menu items are consumed without any action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            ServiceLocator.analytics?.let {
                it.track(trackingKey, getString(R.string.BACK))
            }
            super.onBackPressed()
        }
        return true
    }
}
