/*
 * A RecyclerView adapter that shows one of several unrelated lists, chosen once by the viewType
 * given at construction: refund-policy ranges, booking propositions, ticket options, fixed-line
 * routes, a fixed-line timetable, booking tags or payment methods. That single mode decides which
 * layout and holder onCreateViewHolder builds and which item cast and fields onBindViewHolder
 * uses. Each element of items must be the class that mode expects, or the casts throw
 * ClassCastException. Mode 4 is the only mode with two row kinds. getItemViewType sends each
 * Trip2's travel mode through ContactModeUtils.modeCategory and ModeIndexMap.indexes, and the
 * create and bind steps repeat that mapping so holder and binding agree.
 */
package app.velbebex.ui

import android.support.v4.media.session.a_2
import app.model.PaymentMethod2
import app.model.Ride
import app.model.Trip2
import app.model2.Option
import app.model2.TicketViewHolder
import app.registry.EnumNames
import app.settings2.PercentageRange
import app.territory.TerritoryManager
import app.threadlocal.ClassLoaderProvider
import app.timeline.ModeIndexMap
import app.timeline.ScheduleRowHolder
import app.timeline.ScheduleStopHolder
import app.ui.booking.FixedLineViewHolder
import app.util.AppUtils
import ui.payment.PropositionListener
import androidx.constraintlayout.widget.ConstraintSet
import compat.ColorCompat
import compat.DrawableUtils
import P2.DateFormatter
import app.enums.ContactModeUtils
import app.util3.DateParser
import app.util.Outlined
import bookings.TripBookingViewHolder
import tags.TagViewHolder
import cards.CardViewHolder
import cardbrands.CardType
import app.util.ViewOutlines

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonToggle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag

import kotlin.math.max

/**
 * Both context and items are vals set once by whichever constructor runs, and viewType is likewise
 * fixed, so a given adapter instance always renders the same kind of list.
 */
class MultiViewTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by onCreateViewHolder to inflate every layout and handed to the holders that take one;
     * mode 3 also reads its transport-mode label strings from it.
     */
    val context: Context

    // 0 : refund policy rules
    // 1 : booking propositions
    // 2 : tickets
    // 3 : fixed lines
    // 4 : fixed line timetable
    // 5 : booking tags
    // *else* : payment cards
    val viewType: Int

    /**
     * Always selects mode 2, ticket options, whatever the list holds; only context and items are
     * stored.
     */
    constructor(context: Context, items: ArrayList<*>, listener: PropositionListener?) : super() {
        this.viewType = 2
        this.context = context
        this.items = items
    }

    /**
     * Every branch of the when stores the same context and items, so only the viewType value
     * changes behaviour; 6 and any number not listed in the mode comments reach the payment-card
     * branch in the other methods.
     */
    constructor(context: Context, items: ArrayList<*>, viewType: Int) : super() {
        this.viewType = viewType
        when (this.viewType) {
            6 -> {
                this.context = context
                this.items = items
            }
            5 -> {
                this.context = context
                this.items = items
            }
            4 -> {
                this.context = context
                this.items = items
            }
            else -> {
                this.context = context
                this.items = items
            }
        }
    }

    /**
     * Indexed by position in every method; elements must be PercentageRange in mode 0, Ride in
     * mode 1, Option in mode 2, Trip2 in modes 3 and 4, PUITextviewTag in mode 5 and
     * PaymentMethod2 otherwise.
     */
    val items: List<*>

    /**
     * Accepts any List; for an ArrayList argument Kotlin overload resolution picks the ArrayList
     * constructor above as the more specific one.
     */
    constructor(context: Context, items: List<*>, viewType: Int) : super() {
        this.viewType = viewType
        when (this.viewType) {
            1 -> {
                this.context = context
                this.items = items
            }
            else -> {
                this.context = context
                this.items = items
            }
        }
    }

    /**
     * Every mode returns the list size, so an empty list produces no rows and no bind calls.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> items.size
            1 -> items.size
            2 -> items.size
            3 -> items.size
            4 -> items.size
            5 -> items.size
            else -> items.size
        }
    }

    /**
     * In mode 4 a category whose index is 1 gives row type 1 and any other index, including a
     * category absent from the map (null), gives 2; every other mode returns the default 0, which
     * onCreateViewHolder does not consult outside mode 4.
     */
    override fun getItemViewType(position: Int): Int {
        when (viewType) {
            4 -> {
                val item = items[position] as Trip2
                val mode = ContactModeUtils.modeCategory(item.travelMode)
                // A null lookup matches no branch and falls to the else case.
                return when (ModeIndexMap.indexes[mode]) {
                    1 -> 1
                    else -> 2
                }
            }
            else -> return super.getItemViewType(position)
        }
    }

    /**
     * Dispatches on the adapter-wide mode rather than the holder's row type, casting holder and
     * item to the classes onCreateViewHolder created for that same mode.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val menuViewHolder = holder as VelbeBexViewHolder
                val percentageRange = items[position] as PercentageRange
                val view = menuViewHolder.holder
                val label = view.findViewById<TextView>(2131297901)
                val singleTripCap = TerritoryManager.current.booking.cancellationThreshold
                // The displayed lower bound is raised to the territory's cancellation threshold,
                // e.g. from 0 with a threshold of 24 is shown as 24; the template choice below
                // still tests the original percentageRange.from, not this raised value.
                val from = max(percentageRange.from, singleTripCap)

                val ctx = menuViewHolder.context

                val fromText = a_2.B(ctx, from)

                // An upper bound of Int.MAX_VALUE selects the one-argument template with only the
                // lower bound, e.g. from 48 and to Int.MAX_VALUE formats just 48.
                val title = when (val to = percentageRange.to) {
                    // The range is from a minimum value
                    Int.MAX_VALUE -> AppUtils.formatWithVars(ctx.getString(2131886449), fromText)
                    else -> {
                        val toText = a_2.B(ctx, to)
                        when (percentageRange.from) {
                            // The range is from zero to a maximum value
                            0 -> AppUtils.formatWithVars(ctx.getString(2131886450), toText)
                            // The range is from a minimum value to a maximum value
                            else -> AppUtils.formatWithVars(ctx.getString(2131886448), fromText, toText)
                        }
                    }
                }
                label.text = title

                val subtitle = view.findViewById<TextView>(2131297876)
                // Only 0 and 100 get fixed strings; any other value, e.g. 50, is passed as a
                // number into the partial-refund template as it stands.
                val suggestedTipsSubtitle = when (val percentage = percentageRange.percentage) {
                    // no refund
                    0 -> ctx.getString(2131886673)
                    // full refund
                    100 -> ctx.getString(2131886642)
                    // partial refund
                    else -> AppUtils.formatWithVars(ctx.getString(2131886676), percentage)
                }
                subtitle.text = suggestedTipsSubtitle
            }
            // booking propositions
            1 -> {
                val tripBookingViewHolder = holder as TripBookingViewHolder
                // Compared with lastIndex so the drop-down arrow set at the end of this branch is
                // hidden only on the final proposition.
                val isLastPosition = items.lastIndex == position
                val trip = items[position] as Ride
                val dateFormatted = DateFormatter.formatDate(
                    DateParser.parseDate(trip.pickupTime),
                    3
                )
                val itemView = tripBookingViewHolder.container
                val title = itemView.findViewById<TextView>(2131297905)
                val titleFormat = tripBookingViewHolder.context.getString(2131886376)
                title.text = AppUtils.formatWithVars(titleFormat, dateFormatted)
                val pickUpLocation = trip.pickupNode
                val dropOffLocation = trip.dropoffNode
                val pickupTimeParsed = DateParser.parseDate(trip.pickupTime)
                val dropoffTimeParsed = DateParser.parseDate(trip.dropoffTime)
                val formattedDepartTime = DateFormatter.formatTime(pickupTimeParsed)
                val formattedArrivalTime = DateFormatter.formatTime(dropoffTimeParsed)

                // Each stop line is the formatted time, three spaces, then the node name, so a
                // time text T and a name N give "T   N".
                val source = ContactModeUtils.builderOf(formattedDepartTime, "   ")
                    .append(pickUpLocation.name)
                    .toString()

                val destination = ContactModeUtils.builderOf(formattedArrivalTime, "   ")
                    .append(dropOffLocation.name)
                    .toString()

                // block_ride_component
                val journeyTimeline = itemView.findViewById<LinearLayout>(2131296603)
                val inflaterTop = LayoutInflater.from(journeyTimeline.context)
                // The timeline block is inflated anew on each bind, and the container is cleared
                // first because holders are recycled; without removeAllViews a reused row would
                // gain one more block per bind.
                val view = inflaterTop.inflate(2131493138, journeyTimeline, false)
                journeyTimeline.removeAllViews()
                journeyTimeline.addView(view)

                // pickup info block
                val topLayout = journeyTimeline.findViewById<LinearLayout>(2131297361)
                val inflaterDepart = LayoutInflater.from(topLayout.context)
                // Pickup and dropoff inflate the same layout and differ only in the text and the
                // drawable set on their image view.
                val vDepart = inflaterDepart.inflate(2131493137, topLayout, false)
                topLayout.removeAllViews()
                topLayout.addView(vDepart)
                val departStatus = topLayout.findViewById<TextView>(2131297859)
                departStatus.text = source
                val departdrawable = DrawableUtils.getDrawable(topLayout.context, 2131166023)
                topLayout.findViewById<ImageView>(2131297122)
                    .setImageDrawable(departdrawable)

                // dropoff info block
                val bottomLayout = journeyTimeline.findViewById<LinearLayout>(2131297360)
                val inflaterArrival = LayoutInflater.from(bottomLayout.context)
                val vArrival = inflaterArrival.inflate(2131493137, bottomLayout, false)
                bottomLayout.removeAllViews()
                bottomLayout.addView(vArrival)
                val arrivalStatus = bottomLayout.findViewById<TextView>(2131297859)
                arrivalStatus.text = destination

                val arrivalDrawable = DrawableUtils.getDrawable(
                    bottomLayout.context,
                    2131166022
                )
                bottomLayout.findViewById<ImageView>(2131297122)
                    .setImageDrawable(arrivalDrawable)

                val cashPrice = trip.initialPrice
                val cardPrice = trip.price
                // Both prices are turned into strings and formatted for the current territory,
                // while the equality check below compares the raw values.
                val formattedCashPrice =
                    AppUtils.formatPrice(cashPrice.toString(), TerritoryManager.getTerritoryId())
                val formattedCardPrice =
                    AppUtils.formatPrice(cardPrice.toString(), TerritoryManager.getTerritoryId())
                // tv_initial_booking_price is only shown, struck through, when the price changed
                if (cashPrice == cardPrice) {
                    AppUtils.setGone(
                        itemView.findViewById<AppCompatTextView>(2131297787)
                    )
                } else {
                    AppUtils.setVisible(
                        itemView.findViewById<AppCompatTextView>(2131297787)
                    )
                    val spannableString = SpannableString(formattedCashPrice)
                    // The strike runs over the whole formatted string, from 0 to its length, with
                    // exclusive bounds so text inserted at either edge is not struck.
                    spannableString.setSpan(
                        StrikethroughSpan(),
                        0,
                        formattedCashPrice.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    itemView.findViewById<AppCompatTextView>(2131297787)
                        .setText(spannableString)
                }
                // The current price is set and made visible whether or not the earlier price
                // differs.
                itemView.findViewById<TextView>(2131297681).setText(formattedCardPrice)
                AppUtils.setVisible(itemView.findViewById<TextView>(2131297681))
                val arrowDropDown =
                    itemView.findViewById<AppCompatImageView>(2131297474)
                // Visibility is assigned in both branches because holders are recycled; a holder
                // last used for the final row would otherwise keep GONE.
                if (!isLastPosition) {
                    arrowDropDown.visibility = View.VISIBLE
                } else {
                    arrowDropDown.visibility = View.GONE
                }
            }
            2 -> {
                val feeViewHolder = holder as TicketViewHolder
                val fee = items[position] as Option
                val container = feeViewHolder.container
                // Both branches hide the same button and call bindRemoval then bindTicket alike; a
                // disabled option additionally has a text view recoloured, with
                // Outlined.applyTextColor and setTextColor given the same color resource.
                if (fee.enabled) {
                    AppUtils.setGone(container.findViewById<ImageButton>(2131296693))
                    feeViewHolder.bindRemoval(fee)
                    feeViewHolder.bindTicket(fee)
                } else {
                    AppUtils.setGone(container.findViewById<ImageButton>(2131296693))
                    feeViewHolder.bindRemoval(fee)
                    feeViewHolder.bindTicket(fee)
                    (Outlined.applyTextColor(
                        container,
                        2131034886,
                        container.findViewById<TextView>(2131297904),
                        2131297863
                    ) as TextView)
                        .setTextColor(ColorCompat.getColor(container.context, 2131034886))
                }

            }
            //FixedLineViewHolder
            3 -> {
                val fixLineosHolder = holder as FixedLineViewHolder
                // The last route hides the view below with INVISIBLE, which keeps its space, while
                // other rows show it.
                val isLastPosition = position == (items.size - 1)
                val fixedRoute = items[position] as Trip2
                val ctx = context
                val container = fixLineosHolder.container
                val modeLabel = container.findViewById<TextView>(2131297769)
                val mode = fixedRoute.travelMode
                // Categories 1 to 4 use fixed localised labels; any other category falls back to
                // EnumNames.transportModeName of the raw travel mode.
                modeLabel.text = when (ContactModeUtils.modeCategory(mode)) {
                    1 -> ctx.getString(2131886352)
                    2 -> ctx.getString(2131886420)
                    3 -> ctx.getString(2131886498)
                    4 -> ctx.getString(2131886499)
                    else -> EnumNames.transportModeName(mode)
                }
                if (isLastPosition) {
                    container.findViewById<TextView>(2131297845).visibility = View.INVISIBLE
                } else {
                    container.findViewById<TextView>(2131297845).visibility = View.VISIBLE
                }
                val line = fixedRoute.line
                container.findViewById<TextView>(2131297770).text = line.code
                val textColor = line.textColor
                // Line colours apply only when textColor and color are both non-empty; each is
                // stored without "#", so "#" is prefixed before Color.parseColor, e.g. "FF0000"
                // becomes red, and a malformed value makes parseColor throw
                // IllegalArgumentException.
                if (textColor != "") {
                    val color = line.color
                    if (color != "") {
                        container.findViewById<TextView>(2131297770).setTextColor(
                            if (textColor == "") Color.parseColor("#000000")
                            else Color.parseColor("#" + textColor)
                        )
                        container.findViewById<TextView>(2131297770).setBackgroundColor(
                            if (color == "") Color.parseColor("#000000")
                            else Color.parseColor("#" + color)
                        )
                        // Returning here ends onBindViewHolder, so the default styling below runs
                        // only when either colour string is empty.
                        return
                    }
                }
                (Outlined.applyTextColor(
                    container,
                    2131034886,
                    container.findViewById<TextView>(2131297770),
                    2131297770
                ) as TextView)
                    .background = DrawableUtils.getDrawable(container.context, 2131165339)
            }

            4 -> {
                // The index is computed exactly as in getItemViewType, so index 1 here always
                // meets a ScheduleStopHolder created for row type 1.
                val mode = (items[position] as Trip2).travelMode
                val category = ContactModeUtils.modeCategory(mode)
                val index = ModeIndexMap.indexes[category]

                when (index) {
                    1 -> {
                        val trainViewHolder = holder as ScheduleStopHolder

                        val fixedRoute = items[position] as Trip2
                        // The first and last positions decide which end of the timeline shows
                        // departure and arrival details; a single-item list is both at once.
                        val isFirstPosition = position == 0
                        val isLastPosition = position == (items.size - 1)

                        val departTime = DateFormatter.formatTime(fixedRoute.departureTime)
                        val arrivalTime = DateFormatter.formatTime(fixedRoute.arrivalTime)

                        val departLocation = fixedRoute.departure.name

                        val itemContainer = trainViewHolder.container

                        // departure node
                        if (isFirstPosition) {
                            // Only the first row shows departure time, place and icon; other rows
                            // hide them with GONE so they take no space.
                            itemContainer.findViewById<TextView>(2131297858).text =
                                departTime
                            itemContainer.findViewById<TextView>(2131297857).text =
                                departLocation
                            AppUtils.setVisible(
                                itemContainer.findViewById<ImageView>(2131297121)
                            )
                            val layoutParams =
                                itemContainer.findViewById<View>(2131296887).layoutParams as ViewGroup.MarginLayoutParams
                            // setMargins takes pixel values, so these offsets are not scaled for
                            // screen density.
                            layoutParams.setMargins(0, 25, 0, 0)
                            itemContainer.findViewById<View>(2131296887).layoutParams =
                                layoutParams
                        } else {
                            AppUtils.setGone(
                                itemContainer.findViewById<ImageView>(2131297121)
                            )
                            AppUtils.setGone(
                                itemContainer.findViewById<TextView>(2131297858)
                            )
                            AppUtils.setGone(
                                itemContainer.findViewById<TextView>(2131297857)
                            )
                        }

                        // arrival node
                        val arriLocation = fixedRoute.arrival.name
                        if (isLastPosition) {
                            // The last row shows the arrival time, place and icon, shifts the
                            // icons with new margins and rewires constraints so the timeline ends
                            // at the arrival icon.
                            itemContainer.findViewById<TextView>(2131297856)
                                .text = arrivalTime
                            itemContainer.findViewById<TextView>(2131297855)
                                .text = arriLocation
                            AppUtils.setVisible(
                                itemContainer.findViewById<ImageView>(2131297120)
                            )
                            var layoutParams =
                                itemContainer.findViewById<ImageView>(2131297120).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.setMargins(0, 200, 0, 0)
                            itemContainer.findViewById<ImageView>(2131297120).layoutParams =
                                layoutParams
                            layoutParams =
                                itemContainer.findViewById<ImageView>(2131297058).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.setMargins(0, 20, 0, 0)
                            itemContainer.findViewById<ImageView>(2131297058).layoutParams =
                                layoutParams
                            // ConstraintSet.clone copies the layout's current constraints, the
                            // edits are made on that copy, and applyTo writes them back to the
                            // same ConstraintLayout.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(itemContainer.findViewById<ConstraintLayout>(2131296780))
                            // Anchors 4 and 3 are ConstraintSet.BOTTOM and TOP, so the bottom of
                            // the first view is tied to the top of the arrival icon with no
                            // margin.
                            constraintSet.connect(
                                2131296887,
                                4,
                                2131297120,
                                3,
                                0
                            )
                            // Visibility 4 is View.INVISIBLE, so the icon is hidden but keeps its
                            // space in the layout.
                            constraintSet.setVisibility(2131297058, 4)
                            constraintSet.applyTo(itemContainer.findViewById<ConstraintLayout>(2131296780))
                            val layoutParamsBottom =
                                itemContainer.findViewById<View>(2131296887).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParamsBottom.setMargins(0, 0, 0, 30)
                            itemContainer.findViewById<View>(2131296887).layoutParams =
                                layoutParamsBottom
                        } else {
                            // Rows before the last hide the arrival fields with INVISIBLE rather
                            // than GONE, so the row height and constraints still account for them.
                            var layoutParams =
                                itemContainer.findViewById<ImageView>(2131297120).layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.setMargins(0, 100, 0, 0)
                            itemContainer.findViewById<ImageView>(2131297120).layoutParams =
                                layoutParams
                            itemContainer.findViewById<TextView>(2131297856).visibility =
                                View.INVISIBLE
                            itemContainer.findViewById<TextView>(2131297855).visibility =
                                View.INVISIBLE
                            itemContainer.findViewById<ImageView>(2131297120).visibility =
                                View.INVISIBLE
                            // Middle rows, neither first nor last, also make the icon hidden by
                            // the duration block below invisible and set its top margin to 30
                            // pixels.
                            if (!isFirstPosition) {
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(itemContainer.findViewById<ConstraintLayout>(2131296780))
                                constraintSet.setVisibility(2131297058, 4)
                                constraintSet.applyTo(itemContainer.findViewById<ConstraintLayout>(2131296780))
                                layoutParams =
                                    itemContainer.findViewById<ImageView>(2131297058).layoutParams as ViewGroup.MarginLayoutParams
                                layoutParams.setMargins(0, 30, 0, 0)
                                itemContainer.findViewById<ImageView>(2131297058).layoutParams =
                                    layoutParams
                            }
                        }

                        // walking time: -1 hides the text, 0 hides text and icon
                        val duration = fixedRoute.durationMinutes

                        // Any value other than -1 or 0, including another negative, is formatted
                        // into the duration template as given, e.g. 7 fills it with 7.
                        when (duration) {
                            -1 -> {
                                AppUtils.setGone(itemContainer.findViewById<TextView>(2131297926))
                            }
                            0 -> {
                                AppUtils.setGone(itemContainer.findViewById<TextView>(2131297926))
                                AppUtils.setGone(itemContainer.findViewById<ImageView>(2131297058))
                            }
                            else -> {
                                val durationFormat = itemContainer.context.getString(2131886509)
                                itemContainer.findViewById<TextView>(2131297926).text =
                                    AppUtils.formatWithVars(durationFormat, duration)
                            }
                        }
                    }
                    else -> {
                        val busRowViewHolder = holder as ScheduleRowHolder

                        val item = items[position] as Trip2

                        val lastIndex = items.size - 1
                        // Despite its name, hasDivider is true only for the last row and is passed
                        // to bind as the final argument.
                        val hasDivider = position == lastIndex

                        val routeInfo = item.line

                        val busColor = routeInfo.color
                        val busTextColor = routeInfo.textColor
                        // Both colour strings must pass AppUtils.isNotEmpty for the branded bind;
                        // otherwise bind receives null for both colours.
                        val hasBranding =
                            AppUtils.isNotEmpty(busColor) && AppUtils.isNotEmpty(busTextColor)

                        val origin = item.arrival
                        // The first name and time pair passed to bind is the departure node's name
                        // with departureTime, and the second pair is the arrival node's name with
                        // arrivalTime.
                        val destination = item.departure

                        if (hasBranding) {
                            // Colours are hex strings without "#"; a malformed one makes
                            // Color.parseColor throw IllegalArgumentException.
                            val backgroundColor =
                                if (busColor == "") Color.parseColor("#000000")
                                else Color.parseColor("#" + busColor)
                            val forgroundColor =
                                if (busTextColor == "") Color.parseColor("#000000")
                                else Color.parseColor("#" + busTextColor)
                            busRowViewHolder.bind(
                                destination.name,
                                item.departureTime,
                                origin.name,
                                item.arrivalTime,
                                routeInfo.code,
                                routeInfo.destination,
                                item.durationMinutes,
                                backgroundColor,
                                forgroundColor,
                                hasDivider
                            )
                        } else {
                            busRowViewHolder.bind(
                                destination.name,
                                item.departureTime,
                                origin.name,
                                item.arrivalTime,
                                routeInfo.code,
                                routeInfo.destination,
                                item.durationMinutes,
                                null,
                                null,
                                hasDivider
                            )
                        }
                    }
                }
            }

            //TagViewHolder
            5 -> {
                val tagViewHolder = holder as TagViewHolder
                // In mode 5 the list holds PUITextviewTag views used as data; their icon and text
                // are copied onto the tag view inside the row.
                val item = items[position] as PUITextviewTag
                val icon = item.getIcon()
                if (icon != null) {
                    tagViewHolder.container.findViewById<PUITextviewTag>(2131297576).setIcon(icon)
                }
                tagViewHolder.container.findViewById<PUITextviewTag>(2131297576).setText(item.getText())

            }
            else -> {
                val cardViewHolder = holder as CardViewHolder
                val paymentMethod = items[position] as PaymentMethod2
                val itemName = paymentMethod.name
                // A card (type 1) with an empty name shows its brand with the first character
                // upper-cased, e.g. "visa" becomes "Visa"; every other entry shows its name as is,
                // even when empty.
                val isEmpty = itemName.length == 0
                val type = paymentMethod.type
                val brand = paymentMethod.brand
                val itemView = cardViewHolder.view
                // type 1: card, type 2: SEPA
                if (isEmpty && type == 1) {
                    itemView.findViewById<TextView>(2131297922).text =
                        brand.replaceFirstChar { it.uppercase() }
                } else {
                    itemView.findViewById<TextView>(2131297922).text = itemName
                }
                // Bold face, 18sp size and colour are reapplied on every bind, whichever name
                // source was used.
                itemView.findViewById<TextView>(2131297922).setTypeface(
                    Typeface.DEFAULT_BOLD
                )
                itemView.findViewById<TextView>(2131297922).textSize = 18f
                itemView.findViewById<TextView>(2131297922).setTextColor(
                    ColorCompat.getColor(
                        cardViewHolder.context,
                        2131034184
                    )
                )
                // The toggle is disabled, so it only reflects isDefault.
                itemView.findViewById<PUIButtonToggle>(2131296768).setEnabled(false)
                itemView.findViewById<PUIButtonToggle>(2131296768).setChecked(
                    paymentMethod.isDefault
                )

                val last4 = paymentMethod.last4
                if (type == 1) {
                    val cardTypes = CardType.values()
                    // The brand must equal a CardType brandName exactly. With no match, no brand
                    // icon is shown.
                    val cardType = cardTypes
                        .firstOrNull { bn: CardType -> bn.brandName == brand }
                    itemView.findViewById<ImageView>(2131297133)
                        .setImageDrawable(
                            cardType?.let {
                                // The drawable comes from the matched CardType's iconRes and is
                                // loaded with the holder's context.
                                ClassLoaderProvider.loadDrawable(
                                    cardViewHolder.context,
                                    it.iconRes
                                )
                            }
                        )
                    // The format takes the brand and the last four digits in that order; the view
                    // returned by setFormattedTextAndFind is cast to TextView and sized 16sp.
                    val format = itemView.context.getString(2131886234)
                    (ViewOutlines.setFormattedTextAndFind(
                        format,
                        arrayOf<Any?>(brand, last4),
                        itemView.findViewById<TextView>(2131297923),
                        itemView,
                        2131297923
                    ) as TextView).textSize = 16f
                    val cardExpiry = paymentMethod.expiryString
                    val header = cardViewHolder.context.getString(2131886397)
                    // The expiry line is the localised header, one space, then expiryString
                    // exactly as stored.
                    itemView.findViewById<TextView>(2131297758).text =
                        "$header $cardExpiry"
                } else if (type == 2) {
                    // SEPA entries hide the brand icon and format country with last4; a type other
                    // than 1 or 2 sets only the name, style and toggle, leaving the other views as
                    // inflated or recycled.
                    itemView.findViewById<ImageView>(2131297133).visibility =
                        View.GONE
                    val format =
                        itemView.context.getString(2131886613)
                    val cap = paymentMethod.country
                    (ViewOutlines.setFormattedTextAndFind(
                        format,
                        arrayOf<Any?>(cap, last4),
                        itemView.findViewById<TextView>(2131297923),
                        itemView,
                        2131297923
                    ) as TextView).textSize = 16f
                }
            }

        }
    }

    /**
     * Switches on the adapter's mode; the viewType parameter, which getItemViewType supplies,
     * matters only in mode 4.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                // Every layout is inflated against parent with attachToRoot false, so layout
                // params come from parent while RecyclerView itself adds the view.
                val view = LayoutInflater.from(context)
                    .inflate(2131493043, parent, false)
                VelbeBexViewHolder(context, view)
            }
            1 -> {
                val view = LayoutInflater.from(context)
                    .inflate(2131493015, parent, false)
                TripBookingViewHolder(context, view)
            }
            2 -> {
                val view = LayoutInflater.from(context)
                    .inflate(2131493030, parent, false)
                TicketViewHolder(view)
            }
            3 -> {
                val layout = LayoutInflater.from(context).inflate(2131493026, parent, false)
                FixedLineViewHolder(layout)
            }
            4 -> {
                val contextRef = context
                // Row type 1 builds a stop holder; any other value builds a row holder.
                when (viewType) {
                    // For ScheduleStopHolder
                    1 -> {
                        val view = LayoutInflater
                            .from(contextRef)
                            .inflate(2131493051, parent, false)
                        ScheduleStopHolder(view)
                    }
                    // For ScheduleRowHolder
                    else -> {
                        val view = LayoutInflater
                            .from(contextRef)
                            .inflate(2131493028, parent, false)
                        ScheduleRowHolder(view)
                    }
                }
            }
            5 -> {
                val view = LayoutInflater.from(context)
                    .inflate(2131493047, parent, false)
                TagViewHolder(context, view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(2131493021, parent, false)
                CardViewHolder(context, view)
            }
        }
    }
}
