/*
 * Shows one booking's summary and hosts a detail fragment for it, chosen by name. Everything runs
 * in onCreate. It reads the booking and fragment name from the intent's "extra-hashmap" map, then
 * inflates a thumbnail with the bold date-at-time label and the pickup and dropoff nodes. When the
 * territory has payment enabled on the past-ride screen, it shows the payment button. On first
 * creation only, it builds the named fragment, adds it to details_fragment and hands it the
 * booking under the same map key.
 */
package io.ralbetia.padamvx.rideinfo.rides

import common.CommonUtils
import compat.DrawableUtils
import P2.DateFormatter
import app.screen.BaseActivity
import app.screen.FragmentPage as FragmentNavigationNode
import app.screen.MenuLabels
import app.territory.TerritoryManager
import app.util.AppUtils
import app.model.Booking2
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.contacts.ClickHandler
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonTextIcon
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import v.TextFormatter

class RideDetailsActivity : BaseActivity(3, false) {
    override val name: String
        get() = "ACTIVITY_DETAILRIDE"

    private val label: String = CommonUtils.labelFor(23)

    /**
     * Assigned in onCreate from the intent map, so reading it before onCreate throws for an
     * uninitialized lateinit property.
     */
    lateinit var booking: Booking2

    private var fragmentName: String? = null

    companion object {
        const val initialValue = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hash)


        // Get the extra map from the intent
        val extraMap = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        // The caller must put a Booking2 under "extra-booking-details" inside the serialized
        // "extra-hashmap" map, or this cast throws.
        booking = extraMap["extra-booking-details"] as Booking2

        // The cast is to a non-null String, so a missing "extra-fragment-name" entry throws here
        // rather than leaving the field null.
        fragmentName = extraMap["extra-fragment-name"] as String

        val proposedDate = booking.proposedPickupDate
        val container = findViewById<LinearLayout>(R.id.view_booking_thumbnail)
        val inclusionInflater = LayoutInflater.from(this)
        val inclusionView = inclusionInflater.inflate(R.layout.layout_booking_thumbnail, container, false)
        // Clearing first keeps exactly one thumbnail in the container, whatever children the
        // layout started with.
        container.removeAllViews()
        container.addView(inclusionView)
        val date = DateFormatter.formatDate(proposedDate, 2)
        val time = DateFormatter.formatTime(proposedDate)
        val dateLabel = inclusionView.findViewById<TextView>(R.id.tv_date)
        // The template takes the formatted date and time as its two arguments, and the returned
        // view is cast to TextView so the label can be made bold.
        val dateTemplate = getString(R.string.LABEL_DATE_AT_TIME)
        (TextFormatter.formatInto(
            dateTemplate,
            arrayOf<Any>(date, time),
            dateLabel,
            inclusionView,
            R.id.tv_date
        ) as TextView).setTypeface(Typeface.DEFAULT_BOLD)

        (CommonUtils.applyResourceAndFind(
            inclusionView,
            2131034184,
            inclusionView.findViewById<TextView>(R.id.tv_date),
            R.id.tv_date
        ) as TextView).textSize = 17f

        // The pickup and dropoff rows each get the node's name and a matching drawable, and the
        // non-null assertion throws if that drawable cannot be loaded.
        inclusionView.findViewById<PUIViewNodeName>(R.id.tv_pickup_node).setName(booking.pickupNode.name)
        inclusionView.findViewById<PUIViewNodeName>(R.id.tv_pickup_node).setNodeIcon(DrawableUtils.getDrawable(inclusionView.context, R.drawable.node_pickup)!!)
        inclusionView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_node).setName(booking.dropoffNode.name)
        inclusionView.findViewById<PUIViewNodeName>(R.id.tv_dropoff_node).setNodeIcon(DrawableUtils.getDrawable(inclusionView.context, R.drawable.node_dropoff)!!)


        val territory = TerritoryManager.current
        // Both conditions must hold, so on any other fragment name or territory the payment button
        // keeps its layout default state.
        if (territory.payment.enabled && fragmentName == "Fragment_PAST_DETAIL_RIDE") {
            findViewById<PUIButtonTextIcon>(R.id.btn_payment_infos).text = getString(R.string.arrived_driver_title)
            AppUtils.setVisible(findViewById<PUIButtonTextIcon>(R.id.btn_payment_infos))
            findViewById<PUIButtonTextIcon>(R.id.btn_payment_infos).setOnClickListener(ClickHandler(6, this))
        }

        // When savedInstanceState is non-null, the fragment manager restores the fragment it
        // already holds, so adding another here would stack a duplicate in details_fragment.
        if (fragmentName != null && savedInstanceState == null) {
            // Create the HashMap extra to pass to the fragment using Booking2 object
            val bookingExtra = booking.let { booking ->
                hashMapOf<String, Any>(
                    "extra-booking-details" to booking
                )
            }

            // The name must resolve through MenuLabels to a FragmentNavigationNode, otherwise the
            // cast throws.
            val fragment = (MenuLabels.findNode(fragmentName!!) as FragmentNavigationNode).createFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.details_fragment, fragment)
                .commitAllowingStateLoss()

            // The booking is wrapped the same way this activity receives it, under "extra-hashmap"
            // with key "extra-booking-details", so the fragment can read its arguments with
            // matching keys.
            val bundle = Bundle().apply {
                putSerializable("extra-hashmap", bookingExtra)
            }
            fragment.setArguments(bundle)
        }
    }

}
