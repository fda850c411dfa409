package navigation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the library's view holder of a navigation menu row.
 */
abstract class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
