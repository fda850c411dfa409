/*
 * Keeps an inflated suggestion row view together with its SuggestionListener.
 */
package app.autocomplete

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SuggestionViewHolder(
        val view: View,
        val listener: SuggestionListener
) : RecyclerView.ViewHolder(view)
