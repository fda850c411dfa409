/*
 * Routes a checked-change event to one of several owners, chosen by the integer kind given at
 * construction. The owner is cast to the type its kind expects, so a kind that does not match its
 * owner throws ClassCastException only when the first event arrives. Kinds 0 and 1 report the
 * save-method checkbox to the card or IBAN view's listener. Kind 2 hands the event to
 * CardDataCollectionFragment, kind 3 forwards it to a Chip's own stored listener, and any other
 * kind switches the date mode of SearchDateTimePickerActivity.
 */
package checkout.paymentmethods

import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.material.chip.Chip
import com.stripe.android.paymentsheet.paymentdatacollection.CardDataCollectionFragment
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.dateandtime.SearchDateTimePickerActivity
import app.registry.ServiceLocator
import app.util2.AppUtils

// Shared checked-change listener; kind selects which owner handles the event.
class CheckedChangeDispatcher(val kind: Int, val owner: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val method = (owner as CreditCardPaymentMethod).listener
                // buttonView is the checkbox this listener is attached to, and View.findViewById
                // returns the view itself when its id matches, so this fetches that same checkbox;
                // a null buttonView throws here.
                val tag = buttonView!!.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method)
                method.onSaveCheckedChanged(AppUtils.getTagString(tag), isChecked)
            }
            1 -> {
                val method = (owner as IbanPaymentMethod).listener
                val tag = buttonView!!.findViewById<AppCompatCheckBox>(R.id.check_save_user_payment_method)
                method.onSaveCheckedChanged(AppUtils.getTagString(tag), isChecked)
            }
            2 -> CardDataCollectionFragment.W(
                owner as CardDataCollectionFragment,
                buttonView,
                isChecked
            )
            // Reads Chip's private onCheckedChangeListener field by reflection and calls the
            // stored listener, if one is set, with the same arguments.
            3 -> (Chip::class.java.getDeclaredField("onCheckedChangeListener").apply { isAccessible = true }.get(owner as Chip) as CompoundButton.OnCheckedChangeListener?)?.onCheckedChanged(buttonView, isChecked)
            else -> {
                val activity = owner as SearchDateTimePickerActivity
                val params = HashMap<String, Any>()
                params["Type"] = activity.getString(R.string.MULTI_DATE)
                val session = activity.sessionId

                if (isChecked) {
                    params["Item"] = activity.getString(R.string.ON)
                    ServiceLocator.analytics?.track(session, 3, params)
                    // Turning the switch on enables ASAP mode and then empties the picker's
                    // selectedDates list in place; turning it off enables multi-date mode and
                    // keeps the dates.
                    activity.enableAsapMode()
                    (activity.mDatePickerView.selectedDates as ArrayList<*>).clear()
                } else {
                    params["Item"] = activity.getString(R.string.OFF)
                    ServiceLocator.analytics?.track(session, 3, params)
                    activity.enableMultiDateMode()
                }

                // Runs after either branch, so the confirm button is refreshed whichever way the
                // switch moved.
                activity.updateConfirmButton()
            }
        }
    }
}
