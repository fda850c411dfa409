/*
 * Rebuilds a Node from a parcel in the order Node.writeToParcel writes it: json text, id, name,
 * territoryKey, position, then the extras.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class NodeCreator : Parcelable.Creator<Node> {

    override fun createFromParcel(parcel: Parcel): Node {

        val node = Node()

        parcel.readString()?.let {

            node.json = JSONObject(it)
        }

        node.id = parcel.readInt()
        parcel.readString()?.let  { node.name = it }
        parcel.readString()?.let  { node.territoryKey = it }
        parcel.readParcelable<Location2>(Location2::class.java.classLoader)?.let { node.position = it }

        // Extras come as a count followed by key and value strings; Node writes only non-null
        // strings, so every pair it wrote is restored.
        val extrasSize = parcel.readInt()

        for(i in 0 until extrasSize)     {

            val key : String? = parcel.readString()

            if( key != null ) {

                val value : String? = parcel.readString()

                if( value != null ) node.extras.put(key, value)
            }
        }

        return node
    }

    override fun newArray(size: Int): Array<Node?> {
        return arrayOfNulls(size)
    }
}
