/*
 * RecyclerView view holder that wraps its item view and also keeps a Context.
 */
package app.velbebex.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VelbeBexViewHolder(val context: Context, val holder: View): RecyclerView.ViewHolder(holder)
