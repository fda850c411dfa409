/*
 * Binds one row per Config in passengers, each showing a type label, an optional age subtitle and
 * a SeatControl stepper tied to the shared selection listener. A row's stepper cap comes from
 * summing order across its group. Mode 6 is checked against maxSpecial and every other mode
 * against maxNormal. Rows inflate view_stepper2 and are held by PassengerViewHolder, which carries
 * the listener to each stepper.
 */
package app.passenger

import component.Stepper as SeatControl
import app.enums.ContactModeUtils
import app.model.Config
import app.registry.EnumNames
import app.registry.ServiceLocator
import app.util.AppUtils
import util.SnapshotCreator
import app.util.AppUtils as CommonUtils
import stepper.EquipmentSelectionListener
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextViewSimpleBold
import io.ralbetia.padamvx.R

class PassengerSeatAdapter(private val context: Context,
                           private val passengers: List<Config>,
                           private val maxNormal: Int,
                           private val maxSpecial: Int,
                           private val listener: EquipmentSelectionListener
) : RecyclerView.Adapter<PassengerViewHolder>() {
    private val offset = 0

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        val passenger = passengers[position]

        // Type 6 and all other types have separate caps, maxSpecial and maxNormal. A row's cap
        // drops to 0 once the seats taken in its own group reach that cap.
        val max = if (passenger.mode != 6) {
            // Limit for passengers of any type other than 6
            val count = passengers.filter { it.mode != 6 }.sumOf { it.order }
            // With maxNormal 4, non-6 orders of 1 and 3 sum to 4, so every non-6 row gets cap 0.
            // With a sum of 3 the cap stays 4, the full limit rather than the 1 seat left.
            if (count >= maxNormal) 0 else maxNormal
        } else {
            // Limit for passengers of type 6
            val count = passengers.filter { it.mode == 6 }.sumOf { it.order }
            if (count >= maxSpecial) 0 else maxSpecial
        }


        // Age subtitles are filled in only when some passenger has a mode other than 1 or 6.
        val hasOtherTypes = passengers.any { it.mode != 1 && it.mode != 6 }

        holder.view.findViewById<PUITextViewSimpleBold>(R.id.tvSeatLabel).text =
            when (ContactModeUtils.passengerLabelIndex(passenger.mode)) {
                0 -> holder.context.getString(R.string.account_user_basic)
                5 -> holder.context.getString(R.string.account_user_peremption)
                else -> SnapshotCreator.getStringByName(
                    holder.context,
                    "LABEL_" + EnumNames.passengerTypeName(passenger.mode)
                )
            }

        if (hasOtherTypes) {
            // The upper age bound is the largest group among the search model's passengers, or 120
            // when that list is empty.
            val maxAgeDefault = ServiceLocator.getApiClient().searchModel.passengers
                .maxByOrNull { it.group }?.group ?: 120

            // With bound 120: group 25 and level 12 give LABEL_AGE_FROM_TO filled with 12 and 25.
            // Group 120 with level 0 gives LABEL_ANY_AGE, and with level 65 it gives
            // LABEL_AGE_OVER filled with 65.
            val hintText = when {
                passenger.group < maxAgeDefault -> {
                    val raw = holder.context.getString(R.string.LABEL_AGE_FROM_TO)
                    CommonUtils.formatWithVars(raw, passenger.level, passenger.group)
                }
                passenger.group >= maxAgeDefault -> {
                    if (passenger.level <= 0) holder.context.getString(R.string.LABEL_ANY_AGE)
                    else if (passenger.level > 0) {
                        val raw = holder.context.getString(R.string.LABEL_AGE_OVER)
                        CommonUtils.formatWithVars(raw, passenger.level)
                    }
                    else ""
                }
                else -> ""
            }

            holder.view.findViewById<TextView>(R.id.tv_seat_subtitle).apply {
                text = hintText
                AppUtils.setVisible(this)
            }
        }


        // A new SeatControl is built on every bind. It gets the row's container, 0, the computed
        // cap, the current order and the type name.
        SeatControl(holder.context,
            holder.view.findViewById<LinearLayout>(R.id.view_plus_or_minus_passengers),
            offset, max, passenger.order,
            EnumNames.passengerTypeName(passenger.mode),
            holder.listener)
    }

    override fun getItemCount(): Int {
        return passengers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_stepper2, parent, false)
        return PassengerViewHolder(context, view, listener)
    }
}
