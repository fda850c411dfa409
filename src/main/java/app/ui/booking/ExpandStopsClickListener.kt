/*
 * Toggles a journey card's intermediate stops list on each click, keeping the open flag in a
 * Ref.BooleanRef shared with whoever created it. Opening shows the recycler, relabels the stops
 * button, builds a RateStopAdapter over the stops, stores it on the card and runs the animator
 * forward. Closing hides the list, restores the label and reverses the animator, keeping the old
 * adapter.
 */
package app.ui.booking

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Node
import app.ratings.RateStopAdapter
import app.util.AppUtils
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonTextSmall
import io.ralbetia.padamvx.R
import kotlin.jvm.internal.Ref

class ExpandStopsClickListener(
    val isOpen: Ref.BooleanRef,
    val owner: JourneyCardView,
    val intermediateStops: ArrayList<*>,
    val animator: ObjectAnimator,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Toggles the intermediate stops list
        isOpen.element = !isOpen.element
        val context = owner.context
        if (isOpen.element) {
            val recycler = owner.rootView.findViewById<RecyclerView>(R.id.recyclerView_intermediate_stops)
            AppUtils.setVisible(recycler)
            owner.rootView.findViewById<PUIButtonTextSmall>(R.id.stops_text).text = context.getString(R.string.stops_hide_label)
            // The unchecked cast expects every element of intermediateStops to be a Node, and each
            // opening replaces any earlier adapter with a new one.
            owner.stopsAdapter = RateStopAdapter(context, intermediateStops as ArrayList<Node>)
            owner.rootView.findViewById<RecyclerView>(R.id.recyclerView_intermediate_stops).layoutManager = LinearLayoutManager(context)
            owner.rootView.findViewById<RecyclerView>(R.id.recyclerView_intermediate_stops).adapter = owner.stopsAdapter
            animator.start()
        } else {
            val recycler = owner.rootView.findViewById<RecyclerView>(R.id.recyclerView_intermediate_stops)
            AppUtils.setGone(recycler)
            owner.rootView.findViewById<PUIButtonTextSmall>(R.id.stops_text).text = context.getString(R.string.stops_show_label)
            animator.reverse()
        }
    }
}
