/*
 * Shows a fixed two-row list built from a Profile: row 0 binds the home location and row 1 the
 * office location, each through FavoriteViewHolder.
 */
package app.ui.favorites

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.Profile
import io.ralbetia.padamvx.R

class FavoritesAdapter(val context: Context, val favorites: Profile?, val listener: ActionType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // The count is always 2, even when favorites is null or both locations are unset.
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val favoriteHolder = holder as FavoriteViewHolder
        // Binding throws if the adapter was created with a null Profile.
        this.favorites!!.let {
            if (position == 0) {
                favoriteHolder.bindFavorite(it.home, position)
            } else {
                favoriteHolder.bindFavorite(it.office, position)
            }
        }
    }

    /**
     * viewType is ignored; every row uses view_favorites_item and shares this adapter's listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FavoriteViewHolder(
                LayoutInflater.from(this.context)
                        .inflate(R.layout.view_favorites_item, parent, false),
                this.listener
        )
    }
}
