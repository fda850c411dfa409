/*
 * A base card holder: bind records the proposition and routes card clicks through a
 * ClickDispatcher with code 3, while select and deselect only flip the view's selected state,
 * which subclasses extend.
 */
package app.ui.click

import app.clicks.ClickDispatcher
import app.model.Ride
import app.proposition.CustomerResource
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Card showing a trip proposition.
 **/
open class PropositionViewHolder(open val container: View, val listener:RatingPanel) : RecyclerView.ViewHolder(container) {
    /**
     * A new Ride() until the first bind replaces it.
     */
    open var proposition: CustomerResource = Ride()

    open fun bind( proposition: CustomerResource, tagStyle: Int, tagColor: Int, tagSize: Int) {
        this.proposition = proposition
        container.setOnClickListener(
            ClickDispatcher(3,this)
        )
    }

    open fun select() {
        this.container.isSelected = true
    }

    open fun deselect() {
        this.container.isSelected = false
    }
}
