package app.api

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The content types the app's calls send.
 */
object HttpConstants {
    @JvmField
    val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

    /** Form fields, as the OAuth token request sends them. */
    @JvmField
    val X_WWW_FORM_URL_ENCODED: MediaType = "application/x-www-form-urlencoded".toMediaType()
}
