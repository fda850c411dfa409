/*
 * Binds one row of a two-row favorites list: position 0 gets the home icon and label, every other
 * position the office ones. A null favorite shows the "define favorite" prompt and hides the
 * address block; a non-null one shows its title and address. Each bind installs a kind-0
 * PositionClickListener carrying the current favorite and position, which forwards the click to
 * listener.
 */
package app.ui.favorites

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import compat.ColorCompat
import compat.DrawableUtils
import app.model.Location2
import app.util.AppUtils
import io.ralbetia.padamvx.R

class FavoriteViewHolder constructor(
        val container: View,
        val listener: ActionType
) : RecyclerView.ViewHolder(container) {

        /**
         * The icon depends only on position, so an unset favorite at position 0 still shows the
         * house icon.
         */
        fun bindFavorite(favorite: Location2?, position: Int) {
            if (position == 0) {
                container.findViewById<AppCompatImageView>(R.id.imageView).setImageDrawable(
                        container.context.getDrawable(
                                R.drawable.icon_favorite_house
                        )
                )
            } else {
                container.findViewById<AppCompatImageView>(R.id.imageView).setImageDrawable(
                        container.context.getDrawable(
                                R.drawable.icon_favorite_office
                        )
                )
            }

            if (favorite == null) {
                container.findViewById<TextView>(R.id.tv_favorite_to_add)
                        .setText(container.context.getString(R.string.map_defined_fav))
                AppUtils.setPUITextStyle(container.findViewById<TextView>(R.id.tv_favorite_to_add))
                container.findViewById<TextView>(R.id.tv_favorite_to_add).setTextSize(16.0f)
                container.findViewById<TextView>(R.id.tv_favorite_to_add)
                        .setTextColor(ColorCompat.getColor(container.context, R.color.favorite_text_color))
                AppUtils.setInvisible(container.findViewById<ConstraintLayout>(R.id.block_favorite_set))
                AppUtils.setVisible(container.findViewById<TextView>(R.id.tv_favorite_to_add))
            } else {
                if (position == 0) {
                    container.findViewById<TextView>(R.id.titleFavorite)
                            .setText(container.context.getString(R.string.label_favorite_home))
                } else {
                    container.findViewById<TextView>(R.id.titleFavorite)
                            .setText(container.context.getString(R.string.label_favorite_office))
                }

                container.findViewById<TextView>(R.id.titleFavorite).setTextSize(14.0f)
                // Only in this branch are title and address set, and only here is the block that
                // holds them made visible.
                container.findViewById<TextView>(R.id.adressFavorite).setText(favorite.address)
                container.findViewById<TextView>(R.id.adressFavorite).setTextSize(16.0f)
                container.findViewById<TextView>(R.id.adressFavorite)
                        .setTextColor(ColorCompat.getColor(container.context, R.color.favorite_text_color))

                AppUtils.setInvisible(container.findViewById<TextView>(R.id.tv_favorite_to_add))
                AppUtils.setVisible(container.findViewById<ConstraintLayout>(R.id.block_favorite_set))

            }

            val context = container.context
            val drawable = DrawableUtils.getDrawable(
                    context,
                    R.drawable.chevron
            )!!
            val mutated = drawable.mutate()
            // Tints the mutated chevron with the accent colour
            DrawableCompat.setTint(mutated, ContextCompat.getColor(context, R.color.colorAccent))
            container.findViewById<AppCompatImageView>(R.id.rightArrow).setImageDrawable(drawable)

            // A new listener is set on each bind, so a recycled row always reports the favorite
            // and position it was last bound with.
            container.setOnClickListener(PositionClickListener(favorite, this, position, 0))
        }
    }
