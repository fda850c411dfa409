/*
 * Adapts a fixed list of propositions to a RecyclerView. getItemViewType maps Ride to 0, Customer2
 * to 1 and anything else to -1, and onCreateViewHolder picks the layout and holder class from that
 * type. onBindViewHolder then gives each holder its proposition and the three tag values. Created
 * holders are also collected in createdHolders, up to the number of propositions.
 */
package app.ui.click

import io.ralbetia.padamvx.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.Customer2
import app.model.Ride
import app.proposition.CustomerResource

open class PropositionAdapter(open val context: Context,
                              open val listener: RatingPanel,
                              open val propositions: List<CustomerResource>, open val tagStyle : Int,open val tagColor : Int, open val tagSize : Int, open val alternateBook: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val createdHolders = ArrayList<PropositionViewHolder>()

    override fun getItemCount(): Int {
        return propositions.size
    }

    /**
     * Ids equal positions, so an item's id holds only while the list keeps its order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (propositions[position] is Ride) 0
        else if(propositions[position] is Customer2) 1
        else -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h: PropositionViewHolder = holder as PropositionViewHolder
        if (propositions.isNotEmpty()) {
            h.bind(propositions[position], tagStyle, tagColor, tagSize)
            // Each item view is forced to wrap its width and fill the parent's height, replacing
            // the params from the layout file.
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            h.itemView.layoutParams = layoutParams
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val h: PropositionViewHolder = if (viewType == 0)  { // Ride
            val view = LayoutInflater.from(context).inflate(R.layout.suggestion_view, parent, false)
            RidePropositionViewHolder(view, listener, alternateBook)
        } else if(viewType == 1){ // FixedLine
            val view = LayoutInflater.from(context).inflate(R.layout.fixed_line_view,parent,false)
            FixedLinePropositionViewHolder(view, listener)
        }else {
            // Any other type gets the ride layout with the base holder, which only stores the
            // proposition and sets the card click.
            val view = LayoutInflater.from(context).inflate(R.layout.suggestion_view, parent, false)
            PropositionViewHolder(view, listener)
        }

        // Records at most propositions.size holders; any holders RecyclerView creates after that
        // are not added.
        if (createdHolders.size < propositions.size)
            createdHolders.add(h)

        return h
    }
}
