package app.api

import okhttp3.Dispatcher
import okhttp3.MediaType

/**
 * The content type that request bodies built with no type of their own get.
 */
object HttpConstantsHolder {
    @JvmField
    val DEFAULT_MEDIA_TYPE: MediaType = HttpConstants.JSON.mediaType

    /** The same type as [DEFAULT_MEDIA_TYPE]. */
    @JvmField
    val mediaType: MediaType = DEFAULT_MEDIA_TYPE

    /** Runs the calls to outside services (such as place lookups) in the background. */
    @JvmField
    val dispatcher: Dispatcher = Dispatcher()
}
