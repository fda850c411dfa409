/*
 * Wraps a prompt's JSON object and builds its FormField from the nested "motive" object. It is
 * parcelled as the JSON text followed by the field, and FormPromptCreator, exposed as CREATOR,
 * reads both back in that order.
 */
package app.config

import android.os.Parcel
import app.core3.JsonModel
import org.json.JSONException
import org.json.JSONObject

/**
 * A model class for form prompts.
 */

class FormPrompt() : JsonModel {

    /*STATICS*/

    companion object {
        /**
         * JvmField makes CREATOR a static field, where Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR = FormPromptCreator()
    }

    /*PROPERTIES*/

    override var json: JSONObject = JSONObject()
    override val errors: HashMap<String, String> = HashMap()
    var formField: FormField = FormField()

    /*CONSTRUCTORS*/

    constructor(json: JSONObject?): this() {
        //If there's even a value, run it.
        if (json != null) {
            try {
                this.json = json
                val formJson =
                        try {
                            // Motive becomes an empty object when it is missing or null, or when
                            // it fails to read as an object (that failure is noted in errors), so
                            // formField then gets all defaults.
                            if (!this.json.isNull("motive")) json.getJSONObject("motive")
                            else null }
                        catch (error: JSONException) {
                            this.errors["motive"] = error.toString()
                             null }
                                ?: JSONObject()
                formField = FormField(formJson)
            }
            catch (error: JSONException) {
                error.printStackTrace()
            }
        }
    }

    /*LIFECYCLE*/

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.json.toString())
        dest.writeParcelable(formField, flags)
    }

}
