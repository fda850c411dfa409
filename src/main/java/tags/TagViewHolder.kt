package tags

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holding one booking tag.
 */
class TagViewHolder(val context: Context, val container: View) : RecyclerView.ViewHolder(container)
