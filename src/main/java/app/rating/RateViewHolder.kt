package app.rating

import android.view.View
import android.widget.RatingBar
import androidx.compose.ui.platform.j0_2
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the ride-rating block: the stars of one kind of rating, reported to [listener] under [key].
 */
class RateViewHolder(val container: View, val listener: j0_2) : RecyclerView.ViewHolder(container),
    RatingBar.OnRatingBarChangeListener {

    var key: String = ""

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        if (fromUser) listener.onRated(key, rating)
    }
}
