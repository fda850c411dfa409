package app.api

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The content types the app's calls send.
 */
object HttpConstants {
    @JvmField
    val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
}
