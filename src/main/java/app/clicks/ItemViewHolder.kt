/*
 * Keeps a row view and its NotifyContactListener together for a RecyclerView adapter.
 */
package app.clicks

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    val view: View,
    val listener: NotifyContactListener
) : RecyclerView.ViewHolder(view)
