/*
 * Fills a ride proposition card. After the base bind it builds the tag view, inflates one place
 * row each for pickup and dropoff, and shows or hides the discount block depending on the Ride's
 * discount. A pickup or dropoff name is shown in bold when the searched place has an id that
 * differs from the proposition's node id. The book button is hidden on every bind and shown only
 * by select, which picks its caption from alternateBook and the current territory's booking flag;
 * deselect hides it again.
 */
package app.ui.click

import io.ralbetia.padamvx.R
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import app.model.Ride
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util2.AppUtils
import app.proposition.CustomerResource
import app.enums.ContactModeUtils
import compat.ColorCompat
import P2.DateFormatter
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary

open class RidePropositionViewHolder(open val container2: View, val listener2: RatingPanel, val alternateBook: Boolean) : PropositionViewHolder(container2, listener2) {
    override fun bind(proposition: CustomerResource, tagStyle: Int, tagColor: Int, tagSize: Int) {
        // Sets the proposition and the card click listener before any field is read.
        super.bind(proposition, tagStyle, tagColor, tagSize)
        val _ctx      = container2.context

        // Initializing elements
        val phoneIconContainer = container2.findViewById<ConstraintLayout>(R.id.block_proposition_tag_info)
        val _phoneView = PropositionTagView(_ctx,
            view = phoneIconContainer,
            proposition = proposition,
            initialCaption = tagStyle,
            initialTextColor = tagColor,
            initialBackgroundColor = tagSize
        )

        // Booking elements
        // Highlighted when the pickup node differs from the searched one
        val haveMatchPickup = ServiceLocator.getApiClient().searchModel.departure?.itemId() != null &&
                proposition.pickupNode.id != ServiceLocator.getApiClient().searchModel.departure!!.itemId()
        // No searched pickup (the change-date screen has none) or a null itemId turns the
        // highlight off.
        val pickupView  = container2.findViewById<ConstraintLayout>(R.id.block_pickup_place)

        val pickupName = proposition.pickupNode.name
        val pickupDate = proposition.pickupDate
        // The row is rebuilt on every bind: inflated without attaching, the old content removed,
        // then added, so a recycled card never shows two rows.
        val pickupPlace = LayoutInflater.from(container2.context).inflate(R.layout.view_proposition_place, pickupView, false)
        pickupView.removeAllViews()
        pickupView.addView(pickupPlace)
        pickupPlace.findViewById<TextView>(R.id.tv_place_node_time).text = DateFormatter.formatTime(pickupDate)
        // An empty name hides the name view and leaves only the time.
        if (pickupName.isNotEmpty()) {
            AppUtils.setVisible(pickupPlace.findViewById<TextView>(R.id.tv_place_node_name))
            pickupPlace.findViewById<TextView>(R.id.tv_place_node_name).text = pickupName
            // The row was just inflated, so the name starts in the layout's typeface; bold is
            // added only when the searched node differs.
            if (haveMatchPickup) {
                pickupPlace.findViewById<TextView>(R.id.tv_place_node_name).typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            AppUtils.setGone(pickupPlace.findViewById<TextView>(R.id.tv_place_node_name))
        }

        // Highlighted when the dropoff node differs from the searched one
        val haveMatchDropoff = ServiceLocator.getApiClient().searchModel.destination?.itemId() != null &&
                proposition.dropoffNode.id != ServiceLocator.getApiClient().searchModel.destination!!.itemId()
        val dropoffView = container2.findViewById<ConstraintLayout>(R.id.block_dropoff_place)

        val dropoffName = proposition.dropoffNode.name
        val dropoffDate = proposition.dropoffDate
        // Same sequence as the pickup row, checked against search.dropoff.
        val dropoffPlace = LayoutInflater.from(container2.context).inflate(R.layout.view_proposition_place, dropoffView, false)
        dropoffView.removeAllViews()
        dropoffView.addView(dropoffPlace)
        dropoffPlace.findViewById<TextView>(R.id.tv_place_node_time).text = DateFormatter.formatTime(dropoffDate)
        if (dropoffName.isNotEmpty()) {
            AppUtils.setVisible(dropoffPlace.findViewById<TextView>(R.id.tv_place_node_name))
            dropoffPlace.findViewById<TextView>(R.id.tv_place_node_name).text = dropoffName
            if (haveMatchDropoff) {
                dropoffPlace.findViewById<TextView>(R.id.tv_place_node_name).typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            AppUtils.setGone(dropoffPlace.findViewById<TextView>(R.id.tv_place_node_name))
        }

        /**
         ** RIDE PROPOSITION
         */
        proposition as Ride

        // Any positive discount shows the block. Zero or less makes the outer block INVISIBLE,
        // keeping its space, while the inner content is GONE.
        if (proposition.discount > 0) {
            var linearLayout = container2.findViewById<LinearLayoutCompat>(R.id.block_ride_proposition_discount)
            AppUtils.setVisible(linearLayout)
            var defaultColor = ColorCompat.getColor(container2.context, R.color.warning)
            var promoView = container2.findViewById<ConstraintLayout>(R.id.content_discount)
            AppUtils.setVisible(promoView)
            // Only the first discountInfo entry is used; an empty list throws
            // IndexOutOfBoundsException here.
            var discount = proposition.discountInfo.get(0)
            // typeOf maps the code to 0 or 1 for the two label formats; any other result sets no
            // new text on the label.
            var discountTypeCode = ContactModeUtils.typeOf(discount.discountTypeCode)
            when (discountTypeCode) {
                // Percentage
                0 -> {
                    // For example, profile name Senior with a discount of 20 gives "Senior -20%";
                    // toInt drops any fraction.
                    container2.findViewById<TextView>(R.id.discount_label).setText(
                        String.format(
                            "%s -%s",
                            discount.discountProfileName,
                            "${proposition.discount.toInt()}%"
                        ))

                }
                // Amount in euros
                1 -> {
                    // Uses the discount's own toString followed by "€", so any decimals appear
                    // exactly as that string renders them.
                    container2.findViewById<TextView>(R.id.discount_label).setText(
                        String.format(
                            "%s -%s",
                            discount.discountProfileName,
                            (proposition.discount.toString() + "€")
                        )
                    )
                }
                else -> {}
            }
            // The warning color is applied for every discount type.
            container2.findViewById<TextView>(R.id.discount_label).setTextColor(defaultColor)
        } else {
            var linearLayout = container2.findViewById<LinearLayoutCompat>(R.id.block_ride_proposition_discount)
            linearLayout.visibility = View.INVISIBLE
            var promoView = container2.findViewById<ConstraintLayout>(R.id.content_discount)
            AppUtils.setGone(promoView)
        }
        val booking = container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book)
        // Hidden on every bind so a recycled card does not keep a visible book button; only
        // select() shows it.
        AppUtils.setGone(booking)
    }

    /**
     * Points the base class's container at container2, so super.select and super.deselect act on
     * this card.
     */
    override val container: View
        get() = container2

    override fun select() {
        super.select()
        val booking = container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book)
        AppUtils.setVisible(booking)
        val booking2 = container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book)
        AppUtils.setVisible(booking2)
        // Caption order: alternateBook wins, then the territory's booking.enabled flag picks
        // book_now, otherwise book.
        container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).setText(
            if (alternateBook)
                container2.context.getString(R.string.schedule)
            else if (TerritoryManager.current.booking.enabled)
                container2.context.getString(R.string.book_now)
            else
                container2.context.getString(R.string.book)
        )
        // The BOOK string is passed with code 0 to ClickDispatcher, and the listener is installed
        // again each time the card is selected.
        val book = container2.context.getString(R.string.BOOK)
        container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book).setOnClickListener(
            ClickDispatcher(book, 0, this)
        )
    }

    /**
     * Only the book button is hidden; the discount block keeps whatever bind set.
     */
    override fun deselect() {
        super.deselect()
        val booking = container2.findViewById<PUIButtonSecondary>(R.id.btn_ride_proposition_book)
        AppUtils.setGone(booking)
    }
}
