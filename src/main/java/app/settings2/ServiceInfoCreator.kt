/*
 * Rebuilds a ServiceInfo from a parcel in a fixed read order: JSON text, background image URL, web
 * URL, slider image list, short image URL. The image URLs are assigned as read, even when null,
 * while a null web URL or list keeps the default.
 */
package app.settings2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ServiceInfoCreator : Parcelable.Creator<ServiceInfo> {
    override fun createFromParcel(parcel: Parcel): ServiceInfo? {
        val source = ServiceInfo()
        parcel.readString()?.let{
            source.json = JSONObject(it)
        }
        source.backgroundImageUrl = parcel.readString()
        parcel.readString()?.let{
            source.webUrl = it
        }
        parcel.createStringArrayList()?.let{
            source.sliderImages = it
        }
        source.shortImageUrl = parcel.readString()
        return source
    }

    override fun newArray(size: Int): Array<ServiceInfo?> {
        return arrayOfNulls(size)
    }
}
