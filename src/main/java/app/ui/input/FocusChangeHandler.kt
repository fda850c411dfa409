/*
 * Handles focus changes with behaviour chosen by kind, where target is the object each branch acts
 * on. Kind 0 restyles the phone number field. Gaining focus applies the focused style through
 * resetState unless the controller's flag is already set. Losing focus restores the normal style
 * and, if the field is empty, hides the label and puts the required hint back. Kind 1 hides the
 * soft keyboard once none of a group of text fields holds focus. All remaining kinds pass the
 * event to the target's own handlers.
 */
package app.ui.input

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core2.ViewRegistry

import android.app.Activity
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.i
import com.stripe.android.view.CardFormView
import com.stripe.android.view.CardNumberEditText
import com.stripe.android.view.CountryTextInputLayout
import com.stripe.android.view.CvcEditText
import com.stripe.android.view.ExpiryDateEditText
import com.stripe.android.view.StripeEditText
import io.ralbetia.padamvx.R

/**
 * kind and target must match, because each branch casts target to a single type and a mismatch
 * throws ClassCastException.
 */
class FocusChangeHandler(val kind: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val inst = target

        when (kind) {
            0 -> {
                val self = inst as PhoneNumberFieldController

                if (hasFocus) {
                    if (!self.focused) {
                        self.resetState()
                    }
                } else {
                    val view = self.view
                    val formContainer = view.findViewById<ConstraintLayout>(R.id.form_container)
                    formContainer.background = ContextCompat.getDrawable(self.context, R.drawable.rect_edittext_normal)
                    view.findViewById<TextView>(R.id.tv_label_phone).setTextColor(self.context.resources.getColor(R.color.iconsHint))
                    // An empty field shows its required hint inside the field with the floating
                    // label hidden. A filled field keeps its label visible in the hint colour.
                    if (view.findViewById<EditText>(R.id.edt_phone_number).text.isEmpty()) {
                        view.findViewById<TextView>(R.id.tv_label_phone).visibility = View.INVISIBLE
                        view.findViewById<EditText>(R.id.edt_phone_number).hint = self.getHintText(true)
                    }
                }
            }
            1 -> {
                // For this kind, target must be an array of EditText.
                val views = inst as Array<EditText>
                // Returns early while any field of the group holds focus, so the keyboard stays up
                // while focus remains within the group.
                for (view in views) {
                    if (view.hasFocus()) {
                        return
                    }
                }
                val registeredViews = ViewRegistry.views
                var controller: WindowInsetsControllerCompat? = null
                // API 30 and later take the insets controller straight from the view. Older
                // releases build one from the hosting activity's window.
                if (Build.VERSION.SDK_INT >= 30) {
                    controller = ViewCompat.getWindowInsetsController(v)
                } else {
                    // Walk the context wrappers up to the hosting activity
                    var context = v.context
                    // An Activity with no window, or a context that is not a ContextWrapper,
                    // leaves controller null and leads to the fallback below.
                    while (true) {
                        if (context is ContextWrapper) {
                            if (context is Activity) {
                                val window = context.window
                                if (window != null) {
                                    controller = WindowInsetsControllerCompat(window, v)
                                }
                                break
                            } else {
                                context = context.baseContext
                            }
                        } else {
                            controller = null
                            break
                        }
                    }
                }
                if (controller != null) {
                    controller.hide(WindowInsetsCompat.Type.ime())
                } else {
                    // Fallback when no controller exists: ask the input method manager to hide the
                    // keyboard for this view's window token.
                    val service = ContextCompat.getSystemService(v.context, InputMethodManager::class.java)
                    service?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
            2 -> {
                val view = inst as com.google.android.material.textfield.c_2
                view.t(view.u())
            }
            3 -> {
                val it = inst as i
                it.l = hasFocus
                it.q()
                if (!hasFocus) {
                    it.t(false)
                    it.m = false
                }
            }
            4 -> {
                // From here on, the view and focus flag are passed on unchanged to a static method
                // of the target's class.
                CardFormView.d(inst as CardFormView, v, hasFocus)
            }
            5 -> {
                CardNumberEditText.d(inst as CardNumberEditText, v, hasFocus)
            }
            6 -> {
                CountryTextInputLayout.q(inst as CountryTextInputLayout, v, hasFocus)
            }
            7 -> {
                CvcEditText.c(inst as CvcEditText, v, hasFocus)
            }
            8 -> {
                ExpiryDateEditText.c(inst as ExpiryDateEditText, v, hasFocus)
            }
            else -> {
                // Any kind other than 0 to 8 lands here and requires a StripeEditText target.
                StripeEditText.b(inst as StripeEditText, v, hasFocus)
            }
        }
    }
}
