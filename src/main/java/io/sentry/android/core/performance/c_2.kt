// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// the sign-up form's controller (SignUpActivity and the sign-up sheet). It wires the form placed in
// its view, keeps the form's state (phone field, captcha, captcha audio player, custom fields) and
// fetches captchas; called members only. (LocaleContextHelper.performanceTracer only holds the
// type and is never set; it needs no member of its own.)
package io.sentry.android.core.performance

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.clicks.ActionCallback
import app.layout.HashUtils
import app.model.Photo
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.ui.events.CaptchaController
import app.ui.events.ErrorClearingTextWatcher
import app.ui.events.ErrorMessageCallback
import app.ui.events.LinkClickListener
import app.ui.events.SignUpClickListener
import app.ui.input.PhoneNumberFieldController
import com.google.android.material.textfield.TextInputEditText
import customfields.CustomFieldsHolder
import io.ralbetia.padamvx.R
import org.json.JSONObject

class c_2(
    /** The context the form is shown in. */
    @JvmField val a: Context,
    /** The form's view. */
    @JvmField val c: View,
    /** The form's host, told when the account is created or the user asks to sign in instead. */
    @JvmField val b: CaptchaController,
    email: String,
    password: String
) {
    /** The phone number field, placed in the form's phone block. */
    @JvmField var d: PhoneNumberFieldController? = null

    /** The screen name the form's analytics events carry. */
    @JvmField val e: String = HashUtils.screenName(2)

    /** The captcha shown: its id (name), the user's answer (label) and its image. */
    @JvmField var f: Photo? = null

    /** The player of the captcha's audio version, while it plays. */
    @JvmField var g: MediaPlayer? = null

    /** The territory's custom user fields. */
    @JvmField val h = CustomFieldsHolder(0)

    init {
        c.findViewById<TextInputEditText>(R.id.editText_email).setText(email)
        c.findViewById<TextInputEditText>(R.id.editText_password).setText(password)

        val phoneBlock = c.findViewById<ConstraintLayout>(R.id.block_phone_number)
        val phoneField = PhoneNumberFieldController(a, phoneBlock, e)
        phoneBlock.removeAllViews()
        phoneBlock.addView(phoneField.view)
        d = phoneField
        // Typing in the number clears the error look a refused sign-up gave the field.
        phoneField.view.findViewById<EditText>(R.id.edt_phone_number)
            .addTextChangedListener(ErrorClearingTextWatcher(this, 5))

        // The captcha answer typed goes into the captcha shown (f).
        c.findViewById<EditText>(R.id.edit_captcha_answer)
            .addTextChangedListener(ErrorClearingTextWatcher(this, 7))

        h.bind(a, c.findViewById<LinearLayout>(R.id.ll_custom_fields_container),
            TerritoryManager.current.extras?.customFieldList?.users ?: emptyList(), null)

        c.findViewById<View>(R.id.btn_validate).setOnClickListener(SignUpClickListener(this, 0))
        c.findViewById<View>(R.id.btn_captcha_refresh).setOnClickListener(SignUpClickListener(this, 1))
        c.findViewById<View>(R.id.btn_captcha_audio).setOnClickListener(SignUpClickListener(this, 2))
        c.findViewById<View>(R.id.checkBox_terms_of_use).setOnClickListener(SignUpClickListener(this, 3))
        c.findViewById<View>(R.id.cb_market_opt_in).setOnClickListener(SignUpClickListener(this, 4))
        c.findViewById<View>(R.id.tv_sign_in_link).setOnClickListener(SignUpClickListener(this, 5))

        val profileInfo = TerritoryManager.config.profileInfo
        c.findViewById<TextView>(R.id.tv_privacy_policy_link)
            .setOnClickListener(LinkClickListener(this, profileInfo.privatePolicyUrl, 0))
        c.findViewById<TextView>(R.id.terms_label)
            .setOnClickListener(LinkClickListener(this, profileInfo.cvgLinkUrl, 1))

        g(null)
    }

    /** Stops and releases the captcha's audio player, if one is playing. */
    fun b() {
        g?.release()
        g = null
    }

    /**
     * Asks the server for a new captcha (GET captcha: `{id, image}`, the image a base64 PNG) and
     * shows it, with the captcha error of [errors] (the last sign-up's error body), if any.
     */
    fun g(errors: JSONObject?) {
        val onError = ErrorMessageCallback(this, 0)
        ServiceLocator.api.sendRequest(1, "captcha", null, null, false, { json ->
            val captcha = Photo()
            captcha.name = (json as JSONObject).getString("id")
            val bytes = Base64.decode(json.getString("image"), Base64.DEFAULT)
            captcha.image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ActionCallback(this, 21, errors).invoke(captcha)
        }, { message, code, _ ->
            onError(message as String, code as Int)
        })
    }

    companion object {
        /** The first message the error body gives for [field], or null when it gives none. */
        @JvmStatic
        fun e(errors: JSONObject, field: String): String? =
            errors.optJSONArray(field)?.optString(0)
    }
}
