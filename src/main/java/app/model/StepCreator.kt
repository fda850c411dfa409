/*
 * Rebuilds a Step from a parcel in the order Step.writeToParcel writes it.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.registry.EnumNames

class StepCreator : Parcelable.Creator<Step> {

    override fun createFromParcel(parcel: Parcel): Step {

        val step = Step()

        step.apply {

            id = parcel.readInt()

            parcel.readString()?.let {

                name = it
            }

            mode = parcel.readInt()
            priority = parcel.readInt()
            // A null unit name leaves unit at its default of 1; otherwise EnumNames maps the name
            // back to an index.
            parcel.readString()?.let {

                unit = EnumNames.findPassengerIndex(it)
            }
        }

        return step
    }

    override fun newArray(size: Int): Array<Step?> {
        return arrayOfNulls(size)
    }
}
