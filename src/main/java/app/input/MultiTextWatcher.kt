/*
 * Reacts to text changes in many unrelated fields and forms, picking the behavior by kind and
 * casting target to the type that kind expects. Most kinds act in onTextChanged: they filter
 * lists, hide the keyboard once a card code is complete, clear an error, update character
 * counters, restyle a promo field, or mirror a search view's text into its fields. Kinds 1 and 2
 * act only in afterTextChanged, where they track a picker's result and enable a phone validation
 * button. The payment form kinds 9 and 10 use all three callbacks. beforeTextChanged reports
 * clearing, onTextChanged reports input started, and afterTextChanged stores the text, refreshes
 * the form and runs its action.
 */
package app.input

import app.card.CardType
import commentsheet.EditCommentDialogController
import kotlin.NoWhenBranchMatchedException as UnknownTypeException
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchViewInternals as SearchView
import com.hbb20.CountryCodePicker
import com.hbb20.PickerInternals
import io.ralbetia.ralbetia_android_design_system_module.pui.editText.PUIPromoCodeField
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import app.dispatch.PhoneNumberView
import app.clicks.ClickDispatcher
import app.settings.TerritoryAdapter
import app.settings.TerritoryFilter
import app.card.CardFormHolder as ComponentHolder
import app.ui.Wrapper
import app.ui.input.PhoneNumberFieldController
import app.util.AppUtils
import app.forms.MultiRoleHandler
import app.payment.PaymentFormView
import app.payment.PaymentFormView2
import java.util.Locale

/**
 * kind selects a branch in each callback. Any value above 10 reaches only the comment counter
 * branch of onTextChanged and does nothing in the other two callbacks.
 */
class MultiTextWatcher(val kind: Int, val target: Any?) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val watched = target
        when (kind) {
            0 -> Unit
            1 -> {
            val picker = watched as PickerInternals
            if (picker.K2 != null) {
                // K2.h is called only when d() returns something different from the stored D2, so
                // repeated edits with the same result notify once.
                val valid = picker.d()
                if (valid != picker.D2) {
                    picker.D2 = valid
                    picker.K2.h(valid)
                }
            }
            }
            2 -> {
            val activity = watched as EditUserPhoneActivity
            val phoneNumber: String = PhoneNumberView.readDigits(activity.phoneNumberView)
            // The number to compare against comes from the launching intent's extra-hashmap under
            // extra-phone-number, and both must be present for the casts to succeed.
            val parentAndChild = activity.intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>
            val originalNumber = parentAndChild["extra-phone-number"] as String
            // The validate button is enabled only when the digits differ from the original and the
            // picker reports a valid full number; otherwise it is disabled. The click listener is
            // attached again on every enabling change.
            if (phoneNumber != originalNumber) {
                if ((activity.phoneNumberView.view as View).findViewById<CountryCodePicker>(R.id.editUserPhone_phoneNumberView_countryCode).isValidFullNumber) {
                    (activity.findViewById<View>(R.id.btn_edit_phone_validate) as PUIButtonPrimary).isEnabled = true
                    (activity.findViewById<View>(R.id.btn_edit_phone_validate) as PUIButtonPrimary).setOnClickListener(ClickDispatcher(8, activity))
                } else {
                    (activity.findViewById<View>(R.id.btn_edit_phone_validate) as PUIButtonPrimary).isEnabled = false
                }
            } else {
                (activity.findViewById<View>(R.id.btn_edit_phone_validate) as PUIButtonPrimary).isEnabled = false
            }
            }
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            9 -> { val form = watched as PaymentFormView
            // For kind 9, started is reported again here only for non-empty text. The store,
            // refresh and action steps run for empty text too.
            if (s != null && s.length > 0) {
                form.onInputStarted()
            }
            val value = s.toString()
            // The text property is set before refresh and action, so both see the new value. A
            // null property skips the store, but refresh still runs.
            form.text?.set(value)
            form.refresh()
            form.action?.invoke()
            }
            10 -> { val form = watched as PaymentFormView2
            // Kind 10 reports started for non-empty text and cleared for empty text, so its last
            // report on each edit matches the final content.
            if (s != null) {
                if (s.length > 0) {
                    form.onInputStarted()
                } else {
                    form.onInputCleared()
                }
            }
            val value = s.toString()
            form.text?.set(value)
            form.refresh()
            form.action?.invoke()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val watched = target
        when (kind) {
            9 -> {
            // s is the text before the change, so clearing is reported only when the field was
            // empty, for example just before its first character is typed.
            if (s != null && s.length == 0) {
                val form = watched as PaymentFormView
                form.onInputCleared()
            }
            }
            10 -> {
            if (s != null && s.length == 0) {
                val form = watched as PaymentFormView2
                form.onInputCleared()
            }
            }
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val watched = target
        when (kind) {
            0 -> {
            val candidate = s!!.toString()
            val profileInfo = watched as ProfileInfo
            // The empty state is hidden first and shown again only when the filter returns
            // nothing.
            profileInfo.emptyState.visibility = View.GONE
            // The query is lowercased with the default locale and loses one leading plus, so +33
            // filters as 33.
            val orig = candidate.lowercase(Locale.getDefault())
            profileInfo.filtered = profileInfo.filter(if (orig.isNotEmpty() && orig[0] == '+') orig.substring(1) else orig)
            if (profileInfo.filtered.size == 0) {
                profileInfo.emptyState.visibility = View.VISIBLE
            }
            profileInfo.notifyDataSetChanged()
            // The clear button shows for any text that is more than spaces and control characters.
            if (s.toString().trim { it <= ' ' } != "") {
                profileInfo.clearButton.visibility = View.VISIBLE
            } else {
                profileInfo.clearButton.visibility = View.GONE
            }
            }
            1 -> Unit
            2 -> Unit
            3 -> {
            // A new filter of kind 0 is built on each change and run with the raw text.
            val territoryFilter = TerritoryFilter(watched as TerritoryAdapter, 0)
            territoryFilter.filter(s)
            }
            4 -> {
            val holder = watched as ComponentHolder
            val cardType = holder.fifth as CardType
            // the expected input length depends on the card type
            val requiredLength: Int = when (cardType.ordinal) {
                // Ordinals 0, 1, 2 and 4 need 3 characters and ordinal 3 needs 4; any other
                // ordinal throws.
                0, 1, 2 -> 3
                3 -> 4
                4 -> 3
                else -> throw UnknownTypeException()
            }
            // The keyboard hides only when the length hits that value exactly, for example on the
            // third character for ordinal 0. Longer text leaves the keyboard alone.
            if (s.toString().length == requiredLength) {
                val inputMethodManager = (holder.first as Context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow((holder.fourth as EditText).windowToken, 0)
            }
            }
            5 -> {
            val phoneNumberFieldController = watched as PhoneNumberFieldController
            // Any edit clears the error shown on the phone number field.
            phoneNumberFieldController.view.findViewById<EditText>(R.id.edt_phone_number).error = null
            }
            6 -> {
            val searchView = watched as SearchView
            val mSearchView = searchView.F1
            // n2 takes the text of F1 rather than s, and x receives whether that text is
            // non-empty.
            searchView.n2 = mSearchView.text
            val isEmpty = TextUtils.isEmpty(searchView.n2)
            searchView.x(!isEmpty)
            var visibility: Int
            // M1 becomes visible and K1 is hidden only when l2 is true, e2 is false and the text
            // is empty. In every other case M1 is hidden and K1 is left unchanged.
            if (searchView.l2 && !searchView.e2 && isEmpty) {
                searchView.K1.visibility = View.GONE
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            searchView.M1.visibility = visibility
            searchView.t()
            searchView.w()
            // The server list is filtered only when a2 is set and s differs from m2. a2 must be a
            // MultiRoleHandler whose target is a ServerSettingsActivity, and a new filter of kind
            // 2 runs on that activity's adapter.
            if (searchView.a2 != null && !TextUtils.equals(s, searchView.m2)) {
                val onQueryTextListener = searchView.a2
                val newText = s!!.toString()
                val serverListAdapter = ((onQueryTextListener as MultiRoleHandler).target as ServerSettingsActivity).serverAdapter
                val filter = TerritoryFilter(serverListAdapter, 2)
                filter.filter(newText)
            }
            // m2 is updated after the comparison, so the next change is compared against this
            // text.
            searchView.m2 = s!!.toString()
            }
            7 -> {
            val textLength = s?.length
            val wrapper = watched as Wrapper
            if (textLength != null) {
                // The counter reads length/limit, so 12 characters with a size of 100 gives
                // 12/100. At exactly the limit, the whole string is passed to highlightKeywords as
                // both the text and the keyword, and a null s leaves the counter untouched.
                val content = textLength.toString() + "/" + wrapper.size
                val view = wrapper.value as View
                val displayText: CharSequence = if (textLength == wrapper.size) {
                    AppUtils.highlightKeywords(view.context, content, content)
                } else {
                    content
                }
                view.findViewById<TextView>(R.id.custom_edittext_counter).text = displayText
            }
            }
            8 -> {
            val editTextWithCloseIcon = watched as PUIPromoCodeField
            // Empty text calls clearInput, and any other text restores the default style.
            if (s!!.length == 0) {
                editTextWithCloseIcon.clearInput()
            } else {
                editTextWithCloseIcon.showDefaultStyle()
            }
            }
            9 -> { val form = watched as PaymentFormView
            // Started is reported on every change, including deletions.
            form.onInputStarted()
            }
            10 -> { val form = watched as PaymentFormView2
            form.onInputStarted()
            }
            else -> {
            // This works the same way as the kind 7 counter, but the limit is maxLength and the
            // layout comes from the controller's view.
            val textLength = s?.length
            val value = watched as EditCommentDialogController
            if (textLength != null) {
                val content = textLength.toString() + "/" + value.maxLength
                val view = value.view as View
                val displayText: CharSequence = if (textLength == value.maxLength) {
                    AppUtils.highlightKeywords(view.context, content, content)
                } else {
                    content
                }
                view.findViewById<TextView>(R.id.custom_edittext_counter).text = displayText
            }
            }
        }
    }

    private fun clearEditable(s: Editable) {
    }

    private fun finishEditable(s: Editable) {
    }

    private fun formatEditable(s: Editable) {
    }

    private fun onCountChangedA(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedB(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedC(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedD(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedE(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedF(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedG(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedH(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedI(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedJ(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun onCountChangedK(start: Int, before: Int, count: Int, s: CharSequence) {
    }

    private fun refreshEditable(s: Editable) {
    }

    private fun resetEditable(s: Editable) {
    }

    private fun updateEditable(s: Editable) {
    }

    private fun validateEditable(s: Editable) {
    }
}
