package navigation

import android.view.View

/**
 * Stand-in for the library's holder of a menu item row.
 */
class NormalViewHolder(itemView: View) : MenuViewHolder(itemView)
