package app.api

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * The content types the app's calls send; AppUtils.buildRequestBody writes a body by its ordinal.
 */
enum class HttpConstants(val mediaType: MediaType) {
    /** JSON whose map values (and arrays of maps) are written as nested objects, as PayPal's order. */
    JSON("application/json; charset=utf-8".toMediaType()),

    /** A flat JSON object, each value written as it is: the backend's calls. */
    FLAT_JSON("application/json; charset=utf-8".toMediaType()),

    /** Form fields, as the OAuth token request sends them. */
    X_WWW_FORM_URL_ENCODED("application/x-www-form-urlencoded".toMediaType()),
}
