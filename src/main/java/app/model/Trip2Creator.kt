/*
 * Rebuilds a Trip2 from a Parcel by reading id, departure, arrival, durationMinutes and line in a
 * fixed order, which must match the order the Trip2 was written in.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Trip2Creator : Parcelable.Creator<Trip2> {

    override fun createFromParcel(source: Parcel): Trip2 {
        val model = Trip2()
        model.id = source.readInt()
        val departure = source.readParcelable<Node?>(Node::class.java.getClassLoader())
        // A null parcelable leaves the default from Trip2() in place, and arrival and line follow
        // the same rule.
        if (departure != null) {
            model.departure = departure
        }
        val arrival = source.readParcelable<Node?>(Node::class.java.getClassLoader())
        if (arrival != null) {
            model.arrival = arrival
        }
        model.durationMinutes = source.readInt()
        val line = source.readParcelable<SourceDetails?>(Node::class.java.getClassLoader())
        if (line != null) {
            model.line = line
        }


        return model
    }

    override fun newArray(size: Int): Array<Trip2?> {
        return arrayOfNulls(size)
    }
}
