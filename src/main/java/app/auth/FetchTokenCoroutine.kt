/*
 * Requests an OAuth2 token with the client-credentials grant and suspends until the HTTP callback
 * resumes with the result. The base URL comes from the session's httpClient cast to
 * ServiceLocator. The client id, secret and grant type are posted form-url-encoded through
 * AppUtils.sendHttpRequestFast. The success callback turns access_token, expires_in and token_type
 * into an AccessToken. The failure callback and JSON errors resume with null.
 */
package app.auth

import app.api.HttpConstants
import app.compose.support.AppUtils
import app.registry.ServiceLocator
import app.logging.NetworkLogger
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter
import java.io.IOException
import java.util.HashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun OAuthSession.fetchToken(): AccessToken? {
  return suspendCoroutine { emitter: Continuation<AccessToken?> ->
    val baseUrl = (httpClient as ServiceLocator).serverUrl
    // url pour l'authentification
    val url = "$baseUrl/api/oauth2/token/"
    val data = HashMap<String, String?>().apply {
      // The !! asserts throw before any request is built if clientId or clientSecret is null.
      this["client_id"] = clientId!!
      this["client_secret"] = clientSecret!!
      this["grant_type"] = "client_credentials"
    }
    val requestBuilder = Request.Builder()
    requestBuilder.url(url)
    if (networkLogger != null) {
      data.toString()
    }
    AppUtils.sendHttpRequestFast(
      HttpConstants.X_WWW_FORM_URL_ENCODED,
      requestBuilder,
      data,
      { _: Call?, response: Response? ->
        // the body can only be read once
        val body = response?.body?.string()
        if (body != null) {
          try {
            if (networkLogger != null) {
              // The body is parsed here for the log and again below, so a malformed body already
              // throws into the catch at this point.
              NetworkLogger.log("POST", url, data.toString(), JSONObject(body))
            }
            val json = JSONObject(body)
            // A missing key or a value of the wrong type makes these getters throw JSONException,
            // which resumes with null.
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
        emitter.resume(null)
      }
    )
  }
}
