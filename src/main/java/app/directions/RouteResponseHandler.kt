package app.directions

import android.os.Handler
import android.os.Looper
import directions.DirectionsProvider
import directions.RouteParseTask
import com.google.android.gms.maps.model.LatLng
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Answer of a walking-route request: the body is kept in responses and parsed by RouteParseTask;
 * the points go to onRoute and any failure text to onError, both on the main thread.
 */
class RouteResponseHandler(
    private val onError: (Any?) -> Any?,
    private val service: DirectionsProvider,
    private val url: String,
    private val responses: ArrayList<String>,
    private val onRoute: (Any?) -> Any?
) : Callback {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        val message = e.toString()
        mainHandler.post { onError(message) }
    }

    override fun onResponse(call: Call, response: Response) {
        val text = response.use { it.body?.string() ?: "" }
        responses.add(text)
        RouteParseTask(
            Ref.ObjectRef(),
            text,
            service,
            url,
            ArrayList<LatLng>(),
            { points -> val copy = ArrayList(points); mainHandler.post { onRoute(copy) } },
            { message -> mainHandler.post { onError(message) } }
        ).run()
    }
}
