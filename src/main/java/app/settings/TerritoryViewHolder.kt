/*
 * Holds a territory row view and the listener that its click handler casts to the selection
 * activity.
 */
package app.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import territorylist.TerritoryListener

class TerritoryViewHolder(
    val rowView: View,
    val listener: TerritoryListener
) : RecyclerView.ViewHolder(rowView)
