/*
 * Row holder for a multidate proposition that keeps the activity, the row view and the callback
 * for click handling, which casts the callback to the propositions activity.
 */
package multidate

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.trip.search.TripSearchRequest
import P2.DateFormatter
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.padamvx.R

class PropositionViewHolder(context: Activity, view: View, listener: PropositionsCallback) :
    RecyclerView.ViewHolder(view) {
    val context: Context
    val view: View
    val listener: PropositionsCallback

    fun bindTitle(response: TripSearchRequest) {
        // Shows the formatted proposition date, displayed in capitals whatever case the formatter
        // returns.
        view.findViewById<PUITextviewTitle>(R.id.multidate_proposition_date).let {
            val propositionString =
                DateFormatter.formatDate(response.date)

            it.text = propositionString
            it.isAllCaps = true
        }
    }

    init {
        this.view = view
        this.context = context
        this.listener = listener
    }
}
