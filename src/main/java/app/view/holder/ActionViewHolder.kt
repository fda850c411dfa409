/*
 * Binds one row of an action list. Position 0 shows a circle icon and a tips text, while every
 * other position shows a square icon and an add-details text. A click on the icon button goes to a
 * PositionClickListener built from the location, this holder, the position and 1.
 */
package app.view.holder

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Location2
import app.ui.favorites.ActionType
import app.ui.favorites.PositionClickListener
import io.ralbetia.padamvx.R

class ActionViewHolder(private val rootView: View, val listener: ActionType) :
    RecyclerView.ViewHolder(rootView) {

    fun bind(location: Location2, position: Int) {
        // Both branches set the drawable on every bind because recycled rows would otherwise keep
        // the icon of a previous position.
        if (position == 0) {
            rootView.findViewById<ImageButton>(R.id.ivStartAdressSave).setImageDrawable(
                rootView.context.getDrawable(
                    R.drawable.grey_red_solid_circle_shape
                )
            )
        } else {
            rootView.findViewById<ImageButton>(R.id.ivStartAdressSave).setImageDrawable(
                rootView.context.getDrawable(
                    R.drawable.black_square
                )
            )
        }

        if (position == 0) {
            rootView.findViewById<TextView>(R.id.tvStartAdressSave)
                .text = rootView.context.getString(R.string.priority_drivers_tip)
        } else {
            rootView.findViewById<TextView>(R.id.tvStartAdressSave)
                .text = rootView.context.getString(R.string.add_home_details)
        }
        // The float overload of setTextSize uses sp, so this is 14sp.
        rootView.findViewById<TextView>(R.id.tvStartAdressSave).textSize = 14f
        // The listener is replaced on each bind, so clicks report this row's current location and
        // position.
        rootView.findViewById<ImageButton>(R.id.ivStartAdressSave)
            .setOnClickListener(PositionClickListener(location, this, position, 1))
    }
}
