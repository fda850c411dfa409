/*
 * A row holder for history rides with no binding logic; it only keeps the root view and its
 * HomeMapFragment listener.
 */
package app.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.map.HomeMapFragment

class HistoryRideViewHolder(
    val rootView: View,
    val historyRideListener: HomeMapFragment
) : RecyclerView.ViewHolder(rootView) {

}
