package app.comments

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A rating row with a comment hint.
 */
class RateTextViewHolder(view: View) : RecyclerView.ViewHolder(view)
