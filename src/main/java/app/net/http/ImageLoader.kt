package app.net.http

import okhttp3.OkHttpClient

/**
 * Loads images from their URLs into image views, over one shared HTTP client.
 */
class ImageLoader private constructor() {
    val client = OkHttpClient()

    fun load(url: String) = ImageRequest(this, url)

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
