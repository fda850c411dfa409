/*
 * Runs the click behaviour of many screens through one View.OnClickListener. The integer type
 * picks a when branch, which casts target to the class that branch expects and runs its action.
 * Branches close screens, toggle visibility, log analytics events labelled with the clicked view's
 * tag, and navigate to menu nodes with a HashMap of extras. Payment and booking branches show a
 * loading dialog first and pass it to their success and error callbacks. Any type without a
 * numbered branch falls into the else branch, and a type paired with the wrong target throws
 * ClassCastException at click time rather than at construction.
 */
package app.contacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.EditAccountFragment
import app.analytics.AnalyticsTracker
import app.screen.ScreenController
import app.api.ApiResponseHandler
import app.api.CodedErrorForwarder
import app.booking.changedate.BookingDateLambda
import app.booking.changedate.DispatchingLambda
import app.calendar.CalendarDay
import app.calendar.days.DayViewHolder
import app.collections.CollectionUtils as ListUtils
import app.credits.CreditsPaymentLambda
import app.dates.DateConversions
import android.app.Dialog as TutorialDialog
import app.filters.FilterListener
import app.format.DateFormatter
import app.functions.Action
import app.util.AppUtils
import app.holders.DialogHolder
import app.holders.ViewEventHolder
import app.layout.ActionLambda as ResultLambda
import app.screen.MenuLabels
import app.payment.config.PaymentConfigProvider
import app.payment.flow.StripePayment
import app.pickers.PickerView
import app.registry.ServiceLocator
import tutorial.ShowCaseManager
import app.ui.servers.ServerViewHolder
import extensions.getTagString
import extensions.setGone
import app.view.holder.LocationSearchBar
import app.util.Outlined
import app.views.ViewController
import app.cardinput.CardInputForm
import app.wallet.callbacks.CardErrorLambda
import app.wallet.callbacks.SepaErrorLambda
import app.wallet.callbacks.SepaSuccessLambda
import app.wallet.card.CardSuccessLambda
import payment.SepaAccount
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import io.ralbetia.padamvx.utils.views.inappbanner.NotificationFullPageActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.SepaAddWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity
import io.sentry.v0_2
import kotlin.math.roundToInt

/**
 * Shared click listener: [type] selects how [target] is interpreted and which action runs.
 */
class ClickHandler(
    val type: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // type is fixed at construction, so each instance always runs the same branch; the view
        // argument is the clicked view, which several branches read for its tag or selected state.
        when (type) {
            0 -> {
                val holder = target as HeaderViewHolder
                // The listener receives the row view itself, whose tag ContactAdapter set from the
                // bound LegalLink, so it can tell which header was tapped.
                holder.listener.onItemClicked(holder.rowView)
            }

            1 -> {
                val activity = target as NotificationFullPageActivity
                activity.finish()
            }

            2 -> {
                val holder = target as ViewEventHolder
                val analyticsTracker = ServiceLocator.analytics
                // Analytics is optional: with no tracker in ServiceLocator the event is skipped,
                // but the controller's view is still hidden.
                if (analyticsTracker != null) {
                    val tagString = view.getTagString()
                    // The event label is the clicked view's tag string, and category is cast to
                    // String, so a non-String category throws here.
                    AnalyticsTracker.track(analyticsTracker, holder.category as String, tagString)
                }
                (holder.controller as ScreenController).mView.setGone()
            }

            3 -> {
                val holder = target as v0_2
                val rowView = holder.q as View
                val fragment = holder.d as EditAccountFragment
                // The tapped row's tag picks the edit screen; a tag matching none of the seven
                // strings below does nothing.
                when (rowView.tag) {
                    "tag-edit-info" -> {
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_INFO, null)
                    }

                    "tag-edit-phone" -> {
                        // Only the phone and data screens receive extras, built from the
                        // fragment's current customer; the other entries pass null.
                        val hashMap: HashMap<String, Any?> = HashMap()
                        hashMap["extra-phone-number"] = fragment.mCustomer.phoneNumber
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_PHONE, hashMap)
                    }

                    "tag-edit-password" -> {
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_PASSWORD, null)
                    }

                    "tag-edit-favorite" -> {
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_FAVORITE, null)
                    }

                    "tag-edit-notifications" -> {
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_NOTIFICATIONS, null)
                    }

                    "tag-edit-contact" -> {
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_CONTACT, null)
                    }

                    "tag-edit-data" -> {
                        val hashMap: HashMap<String, Any?> = HashMap()
                        hashMap["extra-user-opt-in-market"] = fragment.mCustomer.optInMarket
                        AppUtils.navigateFragmentToNode(fragment, MenuLabels.EDIT_DATA, hashMap)
                    }
                }
            }

            4 -> {
                val activity = target as CreditsShopActivity
                val bundle = HashMap<String, Any>()
                // selectedPack is asserted non-null, so this branch requires a pack to have been
                // chosen before the click.
                bundle["extra-credits-pack"] = activity.selectedPack!!
                // When the payment manager has a stripePayment provider, paying moves to a
                // separate pay screen; otherwise it runs in place through primaryPayment.
                if (PaymentConfigProvider.getPaymentManager().stripePayment != null) {
                    val intent: Intent = MenuLabels.CREDITS_PAY.createIntent(activity)
                    // The pack map travels as a Serializable under extra-hashmap with a workflow
                    // flag, and the result returns to this activity under request code 1.
                    intent.putExtra("extra-is-workflow", true)
                    val extras = Bundle()
                    extras.putSerializable("extra-hashmap", bundle)
                    intent.putExtras(extras)
                    activity.startActivityForResult(intent, 1)
                } else {
                    val instantPaymentProvider = PaymentConfigProvider.getPaymentManager().primaryPayment
                    // If neither provider is configured, the click has no effect.
                    if (instantPaymentProvider != null) {
                        // The loading dialog is shown before payment starts and is handed to both
                        // the result and error callbacks.
                        val loadingDialog = AppUtils.showLoadingDialog(activity)
                        val pack = activity.selectedPack!!
                        // The price is multiplied by 100 and rounded to the nearest cent, so 12.5
                        // gives 1250 and 12.99 gives 1299.
                        instantPaymentProvider.startPayment(
                            (pack.coordB * 100).roundToInt(),
                            ResultLambda(pack, loadingDialog, activity, 14)::invoke,
                            CreditsPaymentLambda(loadingDialog, activity, 4)
                        )
                    }
                }
            }

            5 -> {
                val activity = target as CreditsShopPayActivity
                activity.finish()
            }

            6 -> {
                val activity = target as RideDetailsActivity
                val analyticsTracker = ServiceLocator.analytics
                // The payment-details event is tracked under the activity's name, labelled with
                // the localized PAYMENT_DETAILS string.
                if (analyticsTracker != null) {
                    val string = activity.getString(R.string.PAYMENT_DETAILS)
                    AnalyticsTracker.track(analyticsTracker, activity.name, string)
                }
                val hashMap: HashMap<String, Any> = HashMap()
                // booking must be non-null here; it is passed on as the extra-booking entry for
                // the payment details node.
                hashMap["extra-booking"] = activity.booking!!
                AppUtils.navigateToNode(activity, MenuLabels.PAYMENT_DETAILS, hashMap)
            }

            7 -> {
                val activity = target as CreditCardAddWalletActivity
                // The dialog is shown before the card form is submitted, and both the success and
                // error callbacks receive it.
                val loadingDialog = AppUtils.showLoadingDialog(activity)
                val creditCardFormView = activity.walletFormHelper
                val onSuccess = CardSuccessLambda(activity, loadingDialog)
                val onError = CardErrorLambda(loadingDialog, activity, 0)
                (creditCardFormView.d as CardInputForm).submitCardForm(onSuccess, onError)
            }

            8 -> {
                val activity = target as SepaAddWalletActivity
                val loadingDialog = AppUtils.showLoadingDialog(activity)
                // The hard cast requires stripePayment to be configured; if it is null, the cast
                // throws before the SEPA setup starts.
                val stripePayment = PaymentConfigProvider.getPaymentManager().stripePayment as StripePayment
                val sepaFormView = activity.walletFormHelper
                val onSuccess = SepaSuccessLambda(loadingDialog, activity, 0)
                val onError = SepaErrorLambda(loadingDialog, activity, 0)
                // The SEPA account is read from the form helper's target, and both callbacks share
                // the loading dialog shown above.
                stripePayment.setupSepa(sepaFormView.target as SepaAccount, onSuccess, onError)
            }

            9 -> {
                val activity = target as SearchAutocompleteActivity
                (activity.findCachedView(R.id.search_pickup_fisrtname) as EditText).text.clear()
                // The list is rebuilt only after the pickup name field has been emptied.
                activity.setupResultsList()
            }

            10 -> {
                val fragment = target as UpcomingRideActivity
                fragment.refreshRide()
            }

            11 -> {
                val activity = target as CreditCardManageWalletActivity
                // onBackPressed is used instead of finish, so the activity's own back handling
                // runs.
                activity.onBackPressed()
            }

            12 -> {
                val activity = target as SepaManageWalletActivity
                activity.onBackPressed()
            }

            13 -> {
                val activity = target as DayViewHolder
                // Selection toggles only when deselecting is allowed or the day is not yet
                // selected; with allowDeselect false, tapping a selected day leaves it selected
                // and calls onDaySelected again.
                if (activity.allowDeselect || !view.isSelected) {
                    view.isSelected = !view.isSelected
                }
                val isSelected = view.isSelected
                val positionInfoFragment = activity.listener
                if (isSelected) {
                    // The listener is told which day changed, based on the state after the
                    // optional toggle.
                    positionInfoFragment.onDaySelected(activity.day)
                } else {
                    positionInfoFragment.onDayDeselected(activity.day)
                }
            }

            14 -> {
                val activity = target as ChangeBookingDateSearchActivity
                // Both pickers are collapsed and the time picker block hidden before the search
                // request starts.
                activity.changeDateView.collapse()
                val changeTimeView = activity.changeTimeView
                changeTimeView.setExpanded(false)
                val layout = (changeTimeView.view as View)
                    .findViewById<ConstraintLayout>(R.id.block_time_picker)
                layout.setGone()
                val loadingDialog = AppUtils.showLoadingDialog(activity)
                val datePickerView = activity.changeDateView.datePickerView as PickerView
                // The first selected calendar day becomes the date, so the picker's selected
                // values must be an ArrayList whose first element is a CalendarDay.
                val date = DateConversions.toSqlDate(
                    ListUtils.first(datePickerView.selectedValues as ArrayList<*>) as CalendarDay
                )
                val timePickerView = activity.changeTimeView.timePickerView as PickerView
                // The combined date and time is both sent to the server and handed to the success
                // callback.
                val dateTime = DateFormatter.combineDateAndTime(date, timePickerView.selectedTime())
                val apiClient = ServiceLocator.api
                val bookingId = activity.booking.id
                // The restriction type comes from the same time picker and is sent in its string
                // form.
                val timeRestrictionType =
                    (activity.changeTimeView.timePickerView as PickerView).timeRestrictionType()
                val onSuccess = BookingDateLambda(loadingDialog, activity, dateTime, 2)
                val onError = DispatchingLambda(loadingDialog, 22, activity)
                val params = HashMap<String, Any>()
                params["datetime"] = DateFormatter.formatDate(dateTime)
                params["time_restriction_type"] = timeRestrictionType.toString()
                // The request targets "<bookingId>/change-booking-search" with the datetime and
                // time_restriction_type params, and wraps the lambdas above in the response
                // handler and error forwarder.
                apiClient.sendRequest(
                    2,
                    "$bookingId/change-booking-search",
                    null,
                    params,
                    false,
                    ApiResponseHandler(onSuccess, 1),
                    CodedErrorForwarder(onError, 1)
                )
            }

            15 -> {
                // target may be any Action; the click only invokes it.
                val validate = target as Action
                validate.invoke()
            }

            16 -> {
                val activity = target as ServerSettingsActivity
                activity.showServerDialog(null)
            }

            17 -> {
                val holder = target as ServerViewHolder
                // A visibility of 0 is View.VISIBLE, so both views are hidden only when both are
                // visible; a row with just one visible becomes fully visible on the first tap.
                if (holder.extraInfoLayout.visibility == 0 && holder.urlText.visibility == 0) {
                    holder.extraInfoLayout.visibility = View.GONE
                    holder.urlText.visibility = View.GONE
                } else {
                    holder.extraInfoLayout.visibility = View.VISIBLE
                    holder.urlText.visibility = View.VISIBLE
                }
            }

            18 -> {
                val holder = target as ViewController
                // The clicked view's tag string names the selected filter, and listener must be a
                // FilterListener or the cast throws.
                val filterType = view.getTagString()
                (holder.listener as FilterListener).onFilterSelected(filterType)
            }

            19 -> {
                val holder = target as LocationSearchBar
                val analyticsTracker = ServiceLocator.analytics
                if (analyticsTracker != null) {
                    val tagString = view.getTagString()
                    // The event is logged under the screen name from Outlined.screenName(6),
                    // labelled with the view's tag.
                    AnalyticsTracker.track(analyticsTracker, Outlined.screenName(6), tagString)
                }
                // Search opens whether or not analytics is available.
                holder.inputListener.navigateToSearch(null, false)
            }

            else -> {
                // Catch-all for every unmatched type, including unexpected values: target must be
                // a DialogHolder whose dialog is dismissed before the showcase is marked complete.
                val holder = target as DialogHolder
                val dialog = holder.dialog as TutorialDialog
                dialog.dismiss()
                ShowCaseManager.complete(ShowCaseManager.INSTANCE)
            }
        }
    }
}
