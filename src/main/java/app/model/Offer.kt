/*
 * Holds an offer parsed from a JSONObject and flattens it into a Parcel. The JSON constructor
 * reads each field on its own and falls back to a default, so one bad field does not stop the
 * rest. writeToParcel emits id, name, external identifier, public flag, value and the discount
 * type's enum name in that order, and CREATOR is the Parcelable entry point.
 */
package app.model

import android.os.Parcel
import app.core3.JsonModel
import app.registry.EnumNames
import org.json.JSONException
import org.json.JSONObject

class Offer : JsonModel {

    // service error based on json
    override val errors = HashMap<String,String>()

    // internal id
    override var json:JSONObject = JSONObject()
    override var id:Int = -1

    // name and external id
    var name = ""
    var externalIdentifier = ""

    // whether the offer is public
    var isPublic = false
    // value of discount
    var value:Double? = null
    // type of discount
    var discountType = 1



    constructor() : super(){

    }


    constructor(json: JSONObject) : this() {

        try {

            this.json = json

            // Every field uses the same pattern: a missing or JSON-null key gives null without an
            // error, while a value of the wrong type throws, and its message is stored in errors
            // under that key; the elvis operator then applies the default, so an absent "id"
            // leaves id at -1.
            id = try { if (this.json.isNull("id")) null else json.getInt("id") }  catch (e:JSONException) { errors["id"] = e.toString() ; null  } ?: -1
            name = try { if (this.json.isNull("name")) null else json.getString("name") }  catch (e:JSONException) { errors["name"] = e.toString() ; null  } ?: ""
            externalIdentifier = try { if (this.json.isNull("external_identifier")) null else json.getString("external_identifier") }  catch (e:JSONException) { errors["external_identifier"] = e.toString() ; null  } ?: ""
            isPublic = try { if (this.json.isNull("is_public")) null else json.getBoolean("is_public") }  catch (e:JSONException) { errors["is_public"] = e.toString() ; null  } ?: false
            // Although value is nullable, a missing or bad value becomes -1.0 here rather than
            // null.
            value = try { if (this.json.isNull("value")) null else json.getDouble("value") }  catch (e:JSONException) { errors["value"] = e.toString() ; null  } ?: -1.0
            val discountTypeText = try { if (this.json.isNull("discount_type")) null else json.getString("discount_type") }  catch (e:JSONException) { errors["discount_type"] = e.toString() ; null  }
            // When discount_type is absent or unreadable, discountType keeps its default of 1.
            if(discountTypeText != null)
                discountType = EnumNames.reductionTypeFromName(discountTypeText)
        }
        catch (e:JSONException){
            e.printStackTrace()
        }
    }

    // **************************************** Implementation of Parcelable ****************************************

    override fun describeContents() : Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags : Int) {
        // int
        out.writeInt(this.id)

        // String
        out.writeString(this.name)
        out.writeString(this.externalIdentifier)

        // boolean
        out.writeByte((if (this.isPublic) 1 else 0).toByte())

        // double
        out.writeDouble(this.value ?: -1.0)

        // String (EnumName)
        out.writeString(EnumNames.reductionTypeName(this.discountType))
    }

    companion object {
        @JvmField val CREATOR = OfferCreator()
    }
}
