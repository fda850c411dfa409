package app.model

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONObject

class PaymentInfo : JsonModel {
    override var errors = HashMap<String, String>()
    override var json = JSONObject()
    override var id: Int = -1

    var label = ""
    var description = ""
    var count = 0
    var items: List<SeatCategory> = ArrayList()
    /** The most units of this equipment one may take; the backend sends no limit, so none by default. */
    var maxCount = Int.MAX_VALUE
    /**
     * Priced categories of this equipment, each an amount per unit. The backend's categories carry
     * seats, not prices, so none are sent and the rows start at their default quantity.
     */
    var categories: List<PricedCategory> = ArrayList()

    /** One priced category of an equipment: amount for every unit taken. */
    class PricedCategory(val amount: Int, val unit: Int)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must stay in step with PaymentInfoCreator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(label)
        dest.writeString(description)
        dest.writeInt(count)
        dest.writeTypedList(items)
    }

    companion object {
        @JvmField
        val CREATOR = PaymentInfoCreator()
    }
}
