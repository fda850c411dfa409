/*
 * Runs one of three background jobs chosen by the kind in c, reading its inputs from five generic
 * slots. Kind 0 captures a view hierarchy rooted at one view, publishes it through an
 * AtomicReference and counts down a latch so a waiting thread can pick it up. Kind 1 turns an HTTP
 * JSON reply into a Photo with a decoded bitmap. Any other kind parses a list of place predictions
 * into Location2 objects. The parsed JSON and the result list go into Ref.ObjectRef holders, which
 * the code that built the task can also read.
 */
package io.sentry.android.core

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import functions.BinaryAction
import functions.Callback
import http.HttpResponse
import io.sentry.ILogger
import io.sentry.V0_2
import io.sentry.protocol.D_2
import io.sentry.protocol.F_2
import kotlin.jvm.internal.Ref
import app.model.Location2
import app.model.Photo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.trip.search.NodeType
import text.StringUtils
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class Z_2 : Runnable {

    @JvmField
    val d: Any?
    @JvmField
    val q: Any?
    @JvmField
    val x: Any?
    @JvmField
    val y: Any?
    @JvmField
    val X: Any?
    @JvmField
    val c: Int

    /**
     * Each slot's type depends on kind and must agree with the casts in run.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        kind: Int
    ) {
        d = first
        q = second
        x = third
        y = fourth
        X = fifth
        c = kind
    }

    override fun run() {
        when (c) {
            0 -> {
                val result = d as AtomicReference<Any?>
                val view = q as View
                val resolvers = x as List<*>
                val latch = y as CountDownLatch
                try {
                    // The hierarchy always has exactly one root node, built from the given view,
                    // and then filled in with its children using the supplied resolvers.
                    val rootViews: MutableList<F_2> = ArrayList(1)
                    val viewHierarchy = D_2("android_view_system", rootViews)
                    val node = ViewHierarchyEventProcessor.c(view)
                    rootViews.add(node)
                    ViewHierarchyEventProcessor.a(view, node, resolvers)
                    result.set(viewHierarchy)
                    // The result is set before the count-down, so a thread released by the latch
                    // sees the hierarchy; if an exception is thrown, the latch is not counted down
                    // and the reference stays unset.
                    latch.countDown()
                } catch (e: Throwable) {
                    (X as ILogger).s(V0_2.ERROR, "Failed to process view hierarchy.", e)
                }
            }

            1 -> {
                val response = d as HttpResponse
                val jsonResponse = q as Ref.ObjectRef<Any?>
                val success = y as Callback
                val failure = X as BinaryAction
                val code = response.code
                // Only codes 200 through 206 are parsed; any other code sends the response message
                // and code to the failure action.
                if (code in 200..206) {
                    val json = JSONObject(x as String)
                    jsonResponse.element = json
                    val photo = Photo()

                    try {
                        photo.json = json
                        var img: String? = null
                        // A missing, null or unreadable id becomes an empty string, and a read
                        // error is kept in parseErrors under "id" instead of stopping the parse.
                        val id: String? = try {
                            if (!json.isNull("id")) json.getString("id") else null
                        } catch (e: JSONException) {
                            photo.parseErrors.put("id", e.toString())
                            null
                        }
                        photo.id = id ?: ""
                        try {
                            if (!json.isNull("img")) {
                                img = json.getString("img")
                            }
                        } catch (e: JSONException) {
                            photo.parseErrors.put("img", e.toString())
                        }
                        if (img != null) {
                            // The JPEG data-URI prefix is removed so that only the Base64 payload
                            // reaches the decoder; BitmapFactory returns null if the bytes are not
                            // a readable image.
                            img = StringUtils.replace(img, "data:image/jpeg;base64,", "")
                            val image = Base64.decode(img, 0)
                            photo.image = BitmapFactory.decodeByteArray(image, 0, image.size)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Success is reported even when fields failed to parse, so callers should
                    // check parseErrors and null fields on the Photo.
                    success.invoke(photo)
                } else {
                    val message = response.message
                    failure.invoke(message, code)
                }
            }

            else -> {
                val text = q as String
                val jsonResponse = d as Ref.ObjectRef<Any?>
                val resultsList = x as Ref.ObjectRef<Any?>
                val success = y as Callback
                val failure = X as Callback
                try {
                    val json = JSONObject(text)
                    jsonResponse.element = json

                    // A missing "predictions" array, or any item without "place_id" or
                    // "description", throws JSONException and ends the whole parse, so no partial
                    // list is reported as success.
                    val predictions: JSONArray = json.getJSONArray("predictions")
                    val temp = predictions.length()
                    resultsList.element = ArrayList<Any?>(temp)

                    for (i in 0 until predictions.length()) {
                        val currentItem: JSONObject = predictions.getJSONObject(i)
                        val placeId: String = currentItem.getString("place_id")
                        val address: String = currentItem.getString("description")
                        val properties = JSONObject()
                        // For example, a reply with two predictions yields two Location2 objects,
                        // each tagged as a GOOGLE position and carrying its address and place id.
                        properties.put("position_type", NodeType.GOOGLE)
                        properties.put("address", address)
                        properties.put("place_id", placeId)
                        val location = Location2(properties)
                        (resultsList.element as ArrayList<Any?>).add(location)
                    }
                    success.invoke(resultsList.element)
                } catch (e: JSONException) {
                    // The failure callback gets only the exception text, and resultsList may still
                    // hold the items added before the error.
                    failure.invoke(e.toString())
                }
            }
        }
    }

}
