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
     * The seats this equipment takes in each of its seat categories ([items]): amount, the seats of
     * the units taken; unit, the seats one unit takes. A row of the equipment screen starts from them.
     */
    val categories: List<PricedCategory> get() = items.map { PricedCategory(count * it.seatCount, it.seatCount) }

    /** One seat category of an equipment: amount seats, unit seats for every unit taken. */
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
