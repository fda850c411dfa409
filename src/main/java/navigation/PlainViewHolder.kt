package navigation

import android.view.View

/**
 * Stand-in for the library's holder of a subheader, separator or header row.
 */
class PlainViewHolder(itemView: View) : MenuViewHolder(itemView)
