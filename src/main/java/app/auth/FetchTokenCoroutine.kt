package app.auth

import app.api.HttpConstants
import app.registry.ServiceLocator
import app.logging.NetworkLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the token request finishes. Resolves to null when the reply is not valid JSON,
 * lacks a required field, or the request fails with an I/O error.
 */
suspend fun OAuthSession.fetchToken(): AccessToken? {
  return suspendCoroutine { emitter: Continuation<AccessToken?> ->
    val baseUrl = (httpClient as ServiceLocator).serverUrl
    // url pour l'authentification
    val url = "$baseUrl/api/oauth2/token/"
    // Client-credentials grant. Both credentials must be set, or the !! throws before any request
    // is sent.
    val data = HashMap<String, String?>().apply {
      this["client_id"] = clientId!!
      this["client_secret"] = clientSecret!!
      this["grant_type"] = "client_credentials"
    }
    val requestBuilder = Request.Builder()
    requestBuilder.url(url)
    if (networkLogger != null) {
      data.toString()
    }
    sendHttpRequestFast(
      HttpConstants.X_WWW_FORM_URL_ENCODED,
      requestBuilder,
      data,
      { _: Call?, response: Response? ->
        // the body can only be read once
        val body = response?.body?.string()
        if (body != null) {
          try {
            if (networkLogger != null) {
              NetworkLogger.log("POST", url, data.toString(), JSONObject(body))
            }
            // getString and getInt throw JSONException when a field is missing or has the wrong
            // type, and that resumes with null.
            val json = JSONObject(body)
            val accessToken = json.getString("access_token")
            val expiresIn = json.getInt("expires_in")
            val tokenType = json.getString("token_type")
            emitter.resume(AccessToken(expiresIn, accessToken, tokenType))
          } catch (e: JSONException) {
            emitter.resume(null)
          }
        }
      },
      { _: Call?, _: IOException? ->
        if (networkLogger != null) {
          ErrorReporter.report(url, -1, data.toString(), "error")
        }
        // A network failure reaches the caller as null, the same as a malformed reply.
        emitter.resume(null)
      }
    )
  }
}

/**
 * POSTs [data] form-encoded with the [request] built so far, within 15 seconds; [onSuccess] and
 * [onError] run on OkHttp's thread.
 */
private fun sendHttpRequestFast(
  contentType: MediaType,
  request: Request.Builder,
  data: Map<String, String?>,
  onSuccess: (Call?, Response?) -> Unit,
  onError: (Call?, IOException?) -> Unit
) {
  val form = data.entries.joinToString("&") {
    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
  }
  request.post(form.toRequestBody(contentType))
  val client = OkHttpClient.Builder().callTimeout(15000L, TimeUnit.MILLISECONDS).build()
  client.newCall(request.build()).enqueue(object : Callback {
    override fun onResponse(call: Call, response: Response) = onSuccess(call, response)

    override fun onFailure(call: Call, e: IOException) = onError(call, e)
  })
}
