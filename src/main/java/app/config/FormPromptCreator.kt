/*
 * Rebuilds a FormPrompt from a Parcel, reading the JSON text and then the FormField that
 * FormPrompt.writeToParcel wrote.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class FormPromptCreator : Parcelable.Creator<FormPrompt> {

    override fun createFromParcel(source: Parcel): FormPrompt {
        val model = FormPrompt()
        val json = source.readString()
        if (json != null)
            model.json = JSONObject(json)
        // FormField's class loader lets the parcel find its CREATOR, and a null result keeps the
        // default field.
        val form = source.readParcelable<FormField>(FormField::class.java.classLoader)
        if (form != null)
            model.formField = form
        return model
    }

    override fun newArray(size: Int): Array<out FormPrompt?> {
        return arrayOfNulls<FormPrompt>(size)
    }

}
