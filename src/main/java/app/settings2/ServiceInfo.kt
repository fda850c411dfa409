/*
 * ServiceInfo turns a JSON object into a set of service URLs. The constructor keeps the object and
 * reads each key in turn through the reified jsonGet helper. A JSONException for one key is
 * recorded in errors rather than thrown. A missing or null web_url stops parsing, so every later
 * field keeps its default. writeToParcel writes the raw JSON and the first five fields, and
 * CREATOR rebuilds instances from a parcel.
 */
package app.settings2

import android.os.Parcel
import app.core3.JsonModel
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ServiceInfo : JsonModel {

	var backgroundImageUrl: String? = null

	var webUrl: String = ""

	var sliderImages: ArrayList<String> = ArrayList()

	var shortImageUrl: String? = null

	var serviceInfoDocumentationUrl: String? = null

	var serviceDesignDocumentationUrl: String? = null

	var schedulesDocumentationUrl: String? = null

	var buslineInfoUrl: String? = null

	override var json: JSONObject = JSONObject()

	/**
	 * Maps each key whose read threw a JSONException to that exception's text.
	 */
	override val errors: HashMap<String, String> = HashMap()

	constructor()
	constructor(d: JSONObject?) {
		try {
			if (d != null) {
				this.json = d

				try {
					backgroundImageUrl = if (this.json.isNull("background_image_url").not()) {
						jsonGet<String>(d, "background_image_url")!!
					} else null
				} catch (e: JSONException) {
					errors["background_image_url"] = e.toString()
				}

				// If web_url is absent or JSON null, the constructor returns here, leaving
				// sliderImages and the later URLs unset; a JSONException records the error and
				// also returns.
				try {
					this.webUrl = if (this.json.isNull("web_url").not()) {
						jsonGet<String>(d, "web_url")!!
					} else return
				} catch (e: JSONException) {
					errors["web_url"] = e.toString()
					return
				}

				// A null, missing or failing slider_images_url falls back to an empty array, so
				// the loop runs zero times and sliderImages becomes empty.
				val sliderImagesUrlArray = try {
					if (this.json.isNull("slider_images_url").not()) {
						jsonGet<JSONArray>(d, "slider_images_url")!!
					} else null
				} catch (e: JSONException) {
					errors["slider_images_url"] = e.toString()
					null
				} ?: JSONArray()

				val images = ArrayList<String>()
				for (i in 0 until sliderImagesUrlArray.length()) {
					// Each element is cast to String, so ["a.png","b.png"] yields a two-item list.
					images.add(sliderImagesUrlArray[i] as String)
				}
				sliderImages = images

				try {
					this.shortImageUrl = if (this.json.isNull("short_image_url").not()) {
						jsonGet<String>(d, "short_image_url")!!
					} else null
				} catch (e: JSONException) {
					errors["short_image_url"] = e.toString()
				}

				try {
					this.serviceInfoDocumentationUrl = if (this.json.isNull("service_info_documentation_url").not()) {
						jsonGet<String>(d, "service_info_documentation_url")!!
					} else null
				} catch (e: JSONException) {
					errors["service_info_documentation_url"] = e.toString()
				}

				try {
					// When the key is null, the field keeps its current value, which during
					// construction is still its initial null.
					this.serviceDesignDocumentationUrl = if (this.json.isNull("service_design_documentation_url").not()) {
						jsonGet<String>(d, "service_design_documentation_url")!!
					} else this.serviceDesignDocumentationUrl
				} catch (e: JSONException) {
					errors["service_design_documentation_url"] = e.toString()
				}

				try {
					this.schedulesDocumentationUrl = if (this.json.isNull("schedules_documentation_url").not()) {
						jsonGet<String>(d, "schedules_documentation_url")!!
					} else this.schedulesDocumentationUrl
				} catch (e: JSONException) {
					errors["schedules_documentation_url"] = e.toString()
				}

				try {
					this.buslineInfoUrl = if (this.json.isNull("busline_info_url").not()) {
						jsonGet<String>(d, "busline_info_url")!!
					} else null
				} catch (e: JSONException) {
					errors["busline_info_url"] = e.toString()
				}
			}
		} catch (e: JSONException) {
			// Catches the JSONException that the element read in the slider loop can throw, since
			// that read has no per-key catch; the remaining fields then stay at their defaults.
			e.printStackTrace()
		}
	}

	// Reads the value under key as the requested type; null for types it does not handle.
	private inline fun <reified T> jsonGet(source: JSONObject, key: String): T? {
		val type: Class<*> = T::class.java
		// Because T is reified, its Class is known at runtime, and the matching getter throws
		// JSONException when the key is missing.
		return when (type) {
			Int::class.java -> source.getInt(key) as T
			Long::class.java -> source.getLong(key) as T
			Double::class.java, Float::class.java -> source.getDouble(key) as T
			String::class.java -> source.getString(key) as T
			Boolean::class.java -> source.getBoolean(key) as T
			JSONObject::class.java -> source.getJSONObject(key) as T
			JSONArray::class.java -> source.getJSONArray(key) as T
			else -> null
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The write order defines the parcel layout, so the reader must consume these five values
		// in this same order.
		parcel.writeString(this.json.toString())
		parcel.writeString(backgroundImageUrl)
		parcel.writeString(webUrl)
		parcel.writeStringList(sliderImages)
		parcel.writeString(shortImageUrl)
	}

	companion object {
		@JvmField
		val CREATOR = ServiceInfoCreator()
	}

}
