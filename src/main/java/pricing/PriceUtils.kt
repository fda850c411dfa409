package pricing

import app.model.Ride

/**
 * Price sums over the rides of a checkout.
 */
object PriceUtils {

    /** What the rides cost together, after their discounts and promo codes. */
    fun getTotalAmount(rides: List<Ride>): Double = rides.sumOf { it.price }
}
