/*
 * Fills a fixed-line proposition card. After the base bind stores the proposition and wires the
 * card click, bind casts the proposition to Customer2 and builds the tag view. It then rebuilds
 * the row of line badges, joined by "+" signs, and inflates a departure/arrival timeline into the
 * ride-info block. The see-more button is hidden after every bind; select shows it with its
 * caption and click dispatcher, and deselect hides it again. All views are found by id under
 * container3, which also backs the overridden container property, so the base class's select and
 * deselect act on the same view.
 */
package app.ui.click

import io.ralbetia.padamvx.R
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.content.ContextCompat
import app.clicks.ClickDispatcher

import app.model.Customer2
import app.model.Trip2
import app.util2.AppUtils
import compat.ColorCompat
import compat.DrawableUtils
import P2.DateFormatter
import app.proposition.CustomerResource
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined

open class FixedLinePropositionViewHolder(open val container3: View, val listener3: RatingPanel) : PropositionViewHolder(container3, listener3) {
    override fun bind(proposition: CustomerResource, tagStyle: Int, tagColor: Int, tagSize: Int) {
        // Runs first so the proposition and the card click listener are set before the cast below.
        // A proposition that is not a Customer2 makes that cast throw ClassCastException.
        super.bind(proposition, tagStyle, tagColor, tagSize)
        /**
         ** LINE PROPOSITION
         */
        proposition as Customer2
        // set lines and places
        val _ctx      = container3.context

        // Initializing elements
        val phoneIconContainer = container3.findViewById<ConstraintLayout>(R.id.block_fixed_line_proposition_tag_info)!!
         // Built only for its effect on phoneIconContainer, since the reference is never used
         // again; the three tag values come straight from the adapter.
         val _phoneView = PropositionTagView(_ctx,
            view = phoneIconContainer,
            proposition = proposition,
            initialCaption = tagStyle,
            initialTextColor = tagColor,
            initialBackgroundColor = tagSize
        )

        // Each entry becomes one badge; an empty list leaves the block empty after the clearing
        // below.
        val lineContainer = proposition.nonDefaultSources
        container3.findViewById<TextView>(R.id.textLines).setText(container3.context.getString(R.string.lines))
        // Holders are recycled, so without this clear the badges from an earlier bind would stay
        // in front of the new ones.
        container3.findViewById<LinearLayout>(R.id.tv_fixed_line_proposition_mode_block).removeAllViews()
        // The index decides where separators go: for three lines the badges are added at i=0, 1
        // and 2, with a "+" after i=0 and i=1 only, giving A + B + C.
        for ((i, item) in lineContainer.withIndex()) {
            // Throws ClassCastException if an entry is not a Trip2.
            item as Trip2
            val line = TextView(container3.context)
            line.setText(item.line.code)
            // setEms sets both the minimum and maximum width to three ems, so codes of different
            // lengths get badges of the same width.
            line.setEms(3)
            line.gravity = Gravity.CENTER
            // Padding and margins are raw pixel values, not dp, so their visual size changes with
            // screen density.
            line.setPadding(6, 10, 6, 10)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(20, 10, 0, 10)
            line.layoutParams = layoutParams
            val lineItem = item.line
            // If colors were specified
            if (AppUtils.isNotEmpty(lineItem.color)
                && AppUtils.isNotEmpty(lineItem.textColor)
            ) {
                val sNullableContent = lineItem.textColor
                // Stored colors have no leading '#', so a value of 1A2B3C is parsed as #1A2B3C.
                // Color.parseColor throws IllegalArgumentException on text that is not a valid hex
                // color.
                val textColor = if (sNullableContent == "") Color.parseColor("#000000") else Color.parseColor("#$sNullableContent")
                line.setTextColor(textColor)
                val sNullableContent2 = lineItem.color
                if (sNullableContent2 != "") {
                    val bgColor = if (sNullableContent2 == "") Color.parseColor("#000000") else Color.parseColor("#$sNullableContent2")
                    line.setBackgroundColor(bgColor)
                }
            } else {
                // Fallback when either color is missing: discret text on the default_tag drawable.
                line.setTextColor(
                    ColorCompat.getColor(
                        container3.context,
                        R.color.discret
                    ))
                val btnColor = DrawableUtils.getDrawable(container3.context, R.drawable.default_tag)
                line.background = btnColor
            }
            // add a card for the line name
            container3.findViewById<LinearLayout>(R.id.tv_fixed_line_proposition_mode_block).addView(line)
            // Skips the separator after the last badge.
            if (i != lineContainer.size - 1) {
                val plus = TextView(container3.context)
                plus.text = "+"
                plus.setTextColor(ColorCompat.getColor(
                    container3.context,
                    R.color.discret
                ))
                plus.setPadding(10, 10, 10, 10)
                // Shares the badge's LayoutParams instance, so the "+" gets the same 20px left
                // margin and 10px vertical margins.
                plus.layoutParams = layoutParams
                container3.findViewById<LinearLayout>(R.id.tv_fixed_line_proposition_mode_block).addView(plus)
            }
        }

        // Booking elements
        val departureNode = proposition.pickupNode
        val departureDate = proposition.pickupDate

        val arrivalNode = proposition.dropoffNode
        val arrivalDate = proposition.dropoffDate
        // lastText holds the formatted departure time and arrivalText the arrival time; both go
        // into the timeline below.
        val lastText =
            DateFormatter.formatTime(departureDate)
        val arrivalText =
            DateFormatter.formatTime(arrivalDate)

        val stepsContainer  = container3.findViewById<LinearLayout>(R.id.block_fixed_line_proposition_ride_info)

        val departureName = departureNode.name
        val arrivalName = arrivalNode.name
        // Inflated without attaching and added only after removeAllViews, so each bind replaces
        // the timeline instead of stacking a second one.
        val stepsView = LayoutInflater.from(stepsContainer.context).inflate(R.layout.pui_view_fixed_line, stepsContainer, false)
        stepsContainer.removeAllViews()
        stepsContainer.addView(stepsView)
        stepsView.findViewById<TextView>(R.id.tv_pui_view_departure_node_time).text = lastText
        stepsView.findViewById<TextView>(R.id.tv_pui_view_departure_node_name).text = departureName
        val departureIcon = stepsView.findViewById<ImageView>(R.id.iv_pui_view_departure_node)
        val iconContext = stepsView.context
        val departureDrawable = DrawableUtils.getDrawable(stepsView.context, R.drawable.ic_departure_node)!!
        // mutate() keeps the tint from changing the constant state shared with other drawables
        // loaded from ic_departure_node.
        val wrapped = departureDrawable.mutate()
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(iconContext, R.color.departure_node))
        departureIcon.setImageDrawable(departureDrawable)
        stepsView.findViewById<TextView>(R.id.tv_pui_view_arrival_node_time).text = arrivalText
        stepsView.findViewById<TextView>(R.id.tv_pui_view_arrival_node_name).text = arrivalName
        // The arrival icon keeps its resource colors and is not tinted.
        stepsView.findViewById<ImageView>(R.id.iv_pui_view_arrival_node).setImageDrawable(
            DrawableUtils.getDrawable(stepsContainer.context, R.drawable.ic_arrival_node)
        )

        val booking2 = container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more)
        // Hidden on every bind and shown only by select(), so a recycled holder does not keep the
        // button from an item that was selected earlier.
        AppUtils.setGone(booking2)
    }

    /**
     * Points the base class's container at container3, so super.select and super.deselect toggle
     * isSelected on this card's view.
     */
    override val container: View
        get() = container3

    /**
     * Shows the button and the line list, sets the see_more caption and installs a ClickDispatcher
     * with code 2 bound to this holder. Each call replaces the previous listener.
     */
    override fun select() {
        super.select()
        val booking2 = container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more)
        AppUtils.setVisible(booking2)
        val linesList = container3.findViewById<LinearLayout>(R.id.tv_fixed_line_proposition_mode_block)
        AppUtils.setVisible(linesList)
        val booking22 = container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more)
        AppUtils.setVisible(booking22)
        container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more).setText(container3.context.getString(R.string.see_more))
        container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more).setOnClickListener(
            ClickDispatcher(2, this))
    }

    /**
     * Only the button is hidden; the line list that select made visible stays visible.
     */
    override fun deselect() {
        super.deselect()
        val booking2 = container3.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_fixed_line_proposition_see_more)
        AppUtils.setGone(booking2)
    }
}
