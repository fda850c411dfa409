package io.ralbetia.padamvx.bookingvalidation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.CallbackDispatcher
import app.model.Ride
import app.model.RideRequest
import app.registry.ServiceLocator
import app.screen.BaseActivity
import app.velbebex.ui.MultiViewTypeAdapter
import io.ralbetia.padamvx.R
import payment.PaymentParams
import app.util.AppUtils

/**
 * The free checkout: the rides chosen in the search, none of them priced, and a button that books
 * them all.
 */
class FreeRideActivity : BaseActivity(3, false) {

    override val name get() = SCREEN_NAME

    /** The ride chosen for each search request. */
    var propositionsInfos = HashMap<RideRequest, Ride>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_ride)
        setActionBarTitle(getString(R.string.BOOK_A_RIDE))

        propositionsInfos = ServiceLocator.getApiClient().searchModel.rides()
        // Without a chosen ride there is nothing to book.
        if (propositionsInfos.isEmpty()) {
            finish()
            return
        }
        val rides = ArrayList(propositionsInfos.values.sortedBy { it.pickupDate })
        val list = findViewById<RecyclerView>(R.id.recycler_bookings_details)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = MultiViewTypeAdapter(this, rides, 1)

        findViewById<View>(R.id.btn_validate).setOnClickListener { validateBookings() }
    }

    /**
     * Books every ride for free; CallbackDispatcher case 2 tells the outcome and opens the booking
     * (or the rides list for several).
     */
    fun validateBookings() {
        val dialog = AppUtils.showLoadingDialog(this)
        val bookingMap = HashMap<Int, Ride>()
        for ((request, ride) in propositionsInfos) {
            bookingMap[request.id] = ride
        }
        ServiceLocator.api.validateBookings(
            bookingMap, null, ServiceLocator.getApiClient().searchModel.personalEquipments,
            PaymentParams.FREE, CallbackDispatcher(dialog, 2, this)
        )
    }

    companion object {
        const val SCREEN_NAME = "Activity_FREE_BOOKING"
    }
}
