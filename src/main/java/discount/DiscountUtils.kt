package discount

import app.model.DiscountOffer
import org.json.JSONObject

/**
 * Helpers for the discount tickets chosen at checkout: copies for the selection dialog, and the
 * "discount_info" entries sent with a price request or a booking.
 */
object DiscountUtils {

    /**
     * One entry per discount profile that has passengers, as the backend takes them in
     * "discount_info".
     */
    fun toReductionCards(discounts: List<DiscountOffer>): ArrayList<JSONObject> {
        val cards = ArrayList<JSONObject>()
        for (discount in discounts) {
            if (discount.passengersNumber > 0) {
                val card = JSONObject()
                card.put("discount_profile_id", discount.discountProfileId)
                card.put("passengers_number", discount.passengersNumber)
                cards.add(card)
            }
        }
        return cards
    }

    /**
     * Copies of the discounts, so a dialog can change its passenger counts without touching the
     * screen's own until they are accepted.
     */
    fun copyDiscounts(discounts: List<DiscountOffer>): ArrayList<DiscountOffer> {
        val copies = ArrayList<DiscountOffer>(discounts.size)
        for (discount in discounts) {
            copies.add(DiscountOffer().apply {
                offerId = discount.offerId
                discountProfileId = discount.discountProfileId
                discountProfileName = discount.discountProfileName
                passengersNumber = discount.passengersNumber
                discountTypeCode = discount.discountTypeCode
                json = discount.json
            })
        }
        return copies
    }
}
