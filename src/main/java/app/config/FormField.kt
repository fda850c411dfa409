/*
 * Holds one form field's name, type and readable, writable and required flags, read from a JSON
 * object. The secondary constructor fills each property from its key, keeps the default when the
 * key is missing or null, and records any failed read in errors. It then hands the options array
 * to parseOptions. Only the name, type and three flags cross a Parcel, written and read back in
 * the same order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.core3.JsonModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A model class for a form field.
 */

class FormField() : JsonModel {

    /*STATICS*/

    companion object CREATOR : Parcelable.Creator<FormField> {

        /**
         * Reads values in the order writeToParcel writes them. A null string keeps the empty
         * default, and a flag is true only for byte 1, so bytes 1, 0, 1 give readable, not
         * writable, required.
         */
        override fun createFromParcel(source: Parcel): FormField {
            val model = FormField()
            model.displayName = source.readString() ?: model.displayName
            model.type = source.readString() ?: model.type
            model.isReadable = source.readByte() == 1.toByte()
            model.isWritable = source.readByte() == 1.toByte()
            model.isRequired = source.readByte() == 1.toByte()
            return model
        }

        override fun newArray(size: Int): Array<out FormField?> {
            return arrayOfNulls(size)
        }

        // Builds option records from the array; the resulting list is not kept.
        @JvmStatic
        @Throws(JSONException::class)
        fun parseOptions(options: JSONArray?) {
            // The constructor passes null when options is missing, null or not an array, so
            // nothing is built then.
            if (options == null)
                return
            val list = ArrayList<Record>()
            for (i in 0 until options.length()) {
                // Entries that are not JSON objects are skipped, so [{"id": 2}, 5] yields one
                // record.
                val obj = options.optJSONObject(i) ?: continue
                Record().apply {
                    this.json = obj
                    // Each Record takes id from "id", name from "display" and value from "key". A
                    // missing or null key keeps the Record's default, and a read that throws
                    // stores its message in that Record's own errors.
                    this.id = try {
                        if (!this.json.isNull("id")) obj.getInt("id")
                        else this.id }
                    catch (error: JSONException) {
                        this.errors["id"] = error.toString()
                         this.id }
                    this.name = try {
                        if (!this.json.isNull("display")) obj.getString("display")
                        else this.name }
                    catch (error: JSONException) {
                        this.errors["display"] = error.toString()
                         this.name }
                    this.value = try {
                        if (!this.json.isNull("key")) obj.getString("key")
                        else this.value }
                    catch (error: JSONException) {
                        this.errors["key"] = error.toString()
                         this.value }
                }.also { list.add(it) }
            }
        }

    }

    /*PROPERTIES*/

    override var json: JSONObject = JSONObject()
    /**
     * Maps a JSON key to the exception text from its failed read, and stays empty when every
     * present key reads without error.
     */
    override val errors: HashMap<String, String> = HashMap()
    var displayName: String = ""
    var type: String = ""
    var isReadable: Boolean = false
    var isWritable: Boolean = false
    var isRequired: Boolean = false

    /*CONSTRUCTORS*/

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {

        // The whole object is kept, so keys this class does not map stay reachable through json.
        this.json = json

        // Every key follows this pattern. isNull is true for a missing key or JSON null, and both
        // keep the default. A value of the wrong kind throws, its message goes to errors, and the
        // default is kept.
        this.displayName = try {
            if (!this.json.isNull("display_name")) json.getString("display_name")
            else this.displayName }
        catch (error: JSONException) {
            this.errors["display_name"] = error.toString()
             this.displayName }

        this.type = try {
            if (!this.json.isNull("type")) json.getString("type")
            else this.type }
        catch (error: JSONException) {
            this.errors["type"] = error.toString()
             this.type }

        this.isReadable = try {
            if (!this.json.isNull("is_readable")) json.getBoolean("is_readable")
            else this.isReadable }
        catch (error: JSONException) {
            this.errors["is_readable"] = error.toString()
             this.isReadable }

        this.isWritable = try {
            if (!this.json.isNull("is_writable")) json.getBoolean("is_writable")
            else this.isWritable }
        catch (error: JSONException) {
            this.errors["is_writable"] = error.toString()
             this.isWritable }

        this.isRequired = try {
            if (!this.json.isNull("is_required")) json.getBoolean("is_required")
            else this.isRequired }
        catch (error: JSONException) {
            this.errors["is_required"] = error.toString()
             this.isRequired }

        parseOptions(
           try {
               if (!this.json.isNull("options")) json.getJSONArray("options")
               else null }
           catch (error: JSONException) {
               this.errors["options"] = error.toString()
                null }
        )

    }

    /*LIFECYCLE*/

    override fun describeContents(): Int {
        // Zero declares no file descriptors among the parcelled values.
        return 0
    }

    /**
     * Must match the order in createFromParcel. json and errors are not parcelled, so a restored
     * copy has an empty json and no errors.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.displayName)
        dest.writeString(this.type)
        dest.writeByte(if (this.isReadable) 1.toByte() else 0.toByte())
        dest.writeByte(if (this.isWritable) 1.toByte() else 0.toByte())
        dest.writeByte(if (this.isRequired) 1.toByte() else 0.toByte())
    }

}
