/*
 * Handles the taps on a sign-up screen, and the constructor's mode picks which action runs. Mode 0
 * validates the form and posts a sign-up request, 1 hides the captcha image and 2 downloads it.
 * Modes 3 and 4 log the state of the terms and marketing checkboxes, and any other mode logs a
 * sign-in tap and opens the captcha dialog. All screen data comes from the shared state object,
 * with each field cast to the type it needs, so a field holding another type makes the cast throw.
 * The loading dialog is handed to the result callbacks, and paths here that send nothing dismiss
 * it themselves.
 */
package app.ui.events

import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import app.api.ApiClient
import app.api.DelegatingCallback
import app.api.Notifications
import app.api.HttpConstantsHolder
import api.HttpResponseCallback
import app.callback.CallbackDispatcher
import app.callback.DispatchLambda
import app.clicks.ActionCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import customfields.CustomFieldsHolder
import download.HttpCallback
import app.util.AppUtils as AppUtils2
import io.ralbetia.padamvx.R
import io.sentry.android.core.performance.c_2
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.layout.HashUtils
import app.model.Photo
import org.json.JSONObject
import app.ui.input.PhoneNumberFieldController
import app.registry.ServiceLocator
import session.SessionCallback
import app.util.AppUtils
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The mode is fixed when the listener is built, so one listener instance always runs the same
 * branch of onClick.
 */
class SignUpClickListener(
    val state: c_2,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (mode) {

            0 -> {

                val tracker = ServiceLocator.analytics
                val context = state.a as Context

                // Analytics is optional: with no tracker the tap is not logged, but validation
                // still runs.
                if (tracker != null) {
                    AnalyticsTracker.track(
                        tracker,
                        state.e as String,
                        context.getString(R.string.VALIDATE)
                    )
                }

                state.b as CaptchaController

                val view = state.c as View

                // Every required text field must be non-empty and the terms box must be checked,
                // while the marketing opt-in box is not required. For example, an empty last name
                // goes straight to the else branch and shows the generic error dialog.
                if (view.findViewById<TextInputEditText>(R.id.editText_email).getText()
                        .toString().length > 0
                    && view.findViewById<TextInputEditText>(R.id.editText_password)
                        .getText().toString().length > 0
                    && view.findViewById<TextInputEditText>(R.id.editText_confirm_password)
                        .getText().toString().length > 0
                    && view.findViewById<TextInputEditText>(R.id.editText_first_name)
                        .getText().toString().length > 0
                    && view.findViewById<TextInputEditText>(R.id.editText_last_name)
                        .getText().toString().length > 0
                    && view.findViewById<EditText>(R.id.edt_phone_number).getText().length > 0
                    && view.findViewById<CheckBox>(R.id.checkBox_terms_of_use).isChecked()
                ) {

                    // The passwords are compared exactly, with no trimming, so "abc" and "abc "
                    // count as a mismatch.
                    if (view.findViewById<TextInputEditText>(R.id.editText_password)
                            .getText().toString() != view.findViewById<TextInputEditText>(R.id.editText_confirm_password)
                            .getText().toString()
                    ) {
                        // A mismatch is reported both inline on the confirm-password layout and in
                        // a dialog. The return comes before any loading dialog is opened.
                        view.findViewById<TextInputLayout>(R.id.confirmPasswordTxtField)
                            .setError(context.getString(2131886291))
                        state.g(null)
                        AppUtils.showErrorDialog(
                            context,
                            context.getString(2131886291),
                            null,
                            context.getString(R.string.ACTION_OK),
                            null,
                            null)
                        return
                    }

                    // The loading dialog opens before the custom-fields check, so every branch
                    // below must either dismiss it or pass it to a callback.
                    val loadingDialog = AppUtils.showLoadingDialog(context)
                    val customFields = state.h as CustomFieldsHolder
                    // toJson can return null. A null blocks the request only when the custom
                    // fields are required.
                    val customFieldsJson = customFields.toJson(context)

                    // If isRequired() is false and the JSON is null, the request is still sent
                    // without custom_fields. If isRequired() is true and the JSON is null, the
                    // else branch runs.
                    if (!customFields.isRequired() || customFieldsJson != null) {

                        val userSession = ServiceLocator.getUserSession()
                        val email = view.findViewById<TextInputEditText>(R.id.editText_email).getText().toString()
                        val password = view.findViewById<TextInputEditText>(R.id.editText_password).getText().toString()
                        val passwordConfirmation = view.findViewById<TextInputEditText>(R.id.editText_confirm_password)
                            .getText().toString()
                        val firstName = view.findViewById<TextInputEditText>(R.id.editText_first_name).getText().toString()
                        val lastName = view.findViewById<TextInputEditText>(R.id.editText_last_name).getText().toString()
                        // The phone controller is read from state as nullable. A null throws the
                        // same exception Kotlin uses for an unset lateinit property, before any
                        // network work starts.
                        val phoneNumberView = state.d as PhoneNumberFieldController?
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property phoneNumberView has not been initialized"
                            )
                        // The number that is sent is the country picker's full number with a
                        // leading plus, not the raw text checked above.
                        val phoneNumber = phoneNumberView.view
                            .findViewById<CountryCodePicker>(2131297336).fullNumberWithPlus
                        // The opt-in flag is sent as a boolean whether it is checked or not.
                        val optInMarket = view.findViewById<CheckBox>(R.id.cb_market_opt_in).isChecked()
                        // A null captcha means no captcha entry is added to the params.
                        val captcha = state.f as Photo?
                        val onSuccess = ActionCallback(loadingDialog, 22, state)
                        val onError = CallbackDispatcher(loadingDialog, 9, state)

                        // validation code: hex SHA-256 of the joined sign-up fields
                        val joined = arrayOf("northwind", firstName, lastName, phoneNumber, email)
                            .joinToString("")
                        // The order and content of the joined parts matter: the fixed prefix,
                        // first name, last name, full phone number and email are joined with no
                        // separator. A change to any value or to their order gives a different
                        // code.
                        val hash = MessageDigest.getInstance("SHA-256").digest(joined.toByteArray(Charsets.UTF_8))
                        // Each byte becomes two lowercase hex digits, and for a Byte, %02x treats
                        // negative values as unsigned. The 32-byte digest therefore always gives
                        // 64 characters, so 0x0a gives "0a" and -1 gives "ff".
                        var check = ""
                        for (b in hash) {
                            check += String.format("%02x", b)
                        }

                        // clientRef is read once. When it holds no client, no request is made and
                        // only the dialog is dismissed, with no error shown.
                        val api = userSession.clientRef.get()
                        if (api != null) {
                            val responseCallback = SessionCallback(userSession, onSuccess, onError, 1)
                            val errorHandler = Notifications(onError, 8)
                            // The map starts from the two name pairs and the rest is added to it.
                            // The password and its confirmation are both sent even though they
                            // already matched locally.
                            val params: HashMap<String, Any> =
                                HashUtils.pairsToMap("first_name", firstName, "last_name", lastName)
                            params["email"] = email
                            params["phone_number"] = phoneNumber
                            params["opt_in_market"] = optInMarket
                            params["password"] = password
                            params["password_confirmation"] = passwordConfirmation
                            if (customFieldsJson != null) {
                                params["custom_fields"] = customFieldsJson
                            }
                            if (captcha != null) {
                                // The captcha is sent as a nested JSON object that carries the
                                // photo's name as the id and its label as the answer.
                                val captchaJson = JSONObject()
                                captchaJson.put("id", captcha.name)
                                captchaJson.put("answer", captcha.label)
                                params["captcha"] = captchaJson
                            }
                            params["validation_code"] = check
                            // Sends "signup" with the built params. Responses go to the session
                            // callback and failures go to the error handler, which is wrapped
                            // twice.
                            api.sendRequest(
                                2,
                                "signup",
                                null,
                                params,
                                false,
                                responseCallback,
                                Notifications(errorHandler, 4)
                            )
                        } else {
                            loadingDialog.dismiss()
                        }

                    } else {
                        // Required custom fields produced no JSON, so the dialog is closed and no
                        // message is shown here.
                        loadingDialog.dismiss()
                        state.g(null)
                    }

                } else {
                    // Reached when any required field is empty or the terms box is unchecked.
                    state.g(null)
                    AppUtils.showErrorDialog(
                        context,
                        context.getString(2131886285),
                        null,
                        context.getString(R.string.ACTION_OK),
                        null,
                        null)
                }
            }

            1 -> {
                AppUtils2.setGone((state.c as View).findViewById<ImageView>(R.id.img_captcha))
                state.g(null)
            }

            2 -> {
                (state.f as Photo?)?.let { captcha ->
                    val downloader = ServiceLocator.imageDownloader.value
                    val onImage = DispatchLambda(10, state)
                    val onError = ErrorMessageCallback(state, 1)
                    val url = String.format(downloader.urlFormat, captcha.name)
                    // OkHttp's enqueue delivers results on a background thread, so the callback is
                    // given a handler bound to the main looper.
                    val handler = Handler(Looper.getMainLooper())
                    val requestBuilder = Request.Builder()
                    val language = Locale.getDefault().language
                    requestBuilder.addHeader("Accept-Language", language)
                    requestBuilder.url(url)
                    val mediaType = HttpConstantsHolder.mediaType
                    val callback = HttpCallback(onError, handler, onImage, 0)
                    // A new client is built on every tap, with the downloader's call timeout read
                    // as milliseconds.
                    val clientBuilder = OkHttpClient.Builder()
                    val unit = TimeUnit.MILLISECONDS
                    clientBuilder.callTimeout(downloader.timeoutMillis, unit)
                    val client = clientBuilder.build()
                    requestBuilder.method("GET", null)
                    client.newCall(requestBuilder.build()).enqueue(HttpResponseCallback(callback, 0))
                }
            }

            3 -> {

                val type = "Type"
                val map = HashMap<String, String>()
                val context = state.a as Context

                map[type] = context.getString(R.string.CHECK_ACCEPT_TERMS)

                // v must be non-null. findViewById also matches v itself, so v can be the checkbox
                // or a parent of it.
                val messageRes = if (v!!.findViewById<CheckBox>(R.id.checkBox_terms_of_use)
                        .isChecked()
                ) 2131886526 else R.string.OFF

                // Item holds one of two strings depending on whether the box is checked. The whole
                // map, in HashMap's toString form, is sent as the event label.
                map["Item"] = context.getString(messageRes)

                ServiceLocator.analytics
                    ?.track(state.e as String, map.toString())
            }

            4 -> {

                val type = "Type"
                val map = HashMap<String, String>()
                val context = state.a as Context

                map[type] = context.getString(R.string.CHECK_OPTION_MARKET)

                // Same logging as mode 3, but for the marketing opt-in checkbox.
                val messageRes = if (v!!.findViewById<CheckBox>(R.id.cb_market_opt_in)
                        .isChecked()
                ) 2131886526 else R.string.OFF

                map["Item"] = context.getString(messageRes)

                ServiceLocator.analytics
                    ?.track(state.e as String, map.toString())
            }

            else -> {

                // Logs the tap only when a tracker exists, but the captcha dialog opens either
                // way.
                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(
                        tracker,
                        state.e as String,
                        (state.a as Context).getString(R.string.SIGN_IN)
                    )
                }

                (state.b as CaptchaController).showCaptchaDialog()
            }
        }
    }
}
