/*
 * Routes one View.OnClickListener to one of many screen-specific click behaviours, chosen by the
 * integer kind fixed at construction. Each branch casts target and payload to the types it
 * expects, so a dispatcher built with a kind and mismatched objects fails with ClassCastException
 * at click time, not at construction. Branches track analytics, open URLs through ACTION_VIEW
 * intents, send network requests behind a loading dialog handed to their callbacks, forward
 * list-row clicks to listeners, and toggle local UI. Kinds without a branch fall to a default that
 * opens target as a URL using payload as the Context. No state is kept between clicks except what
 * the passed objects hold, such as the BooleanRef used by kinds 25 and 26.
 */
package app.ui.click

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.compose.ui.platform.j0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.emoji2.text.m_2
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.stripe.android.stripe3ds2.views.ChallengeActivity
import com.stripe.android.stripe3ds2.views.ThreeDS2Button
import com.stripe.android.view.AddPaymentMethodListAdapter
import com.stripe.android.view.PaymentMethodsAdapter
import com.stripe.android.view.ShippingMethodAdapter

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.bookingsearch.personalequipments.PersonalItemsActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.sentry.v0_2

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.sync.c_2

import app.layout.ActionLambda
import app.layout.HashUtils
import app.callback.CallbackDispatcher
import app.callback.ResponseHandler
import app.api.ApiCallback
import app.api.ErrorHandler
import app.api.RequestCallbackDispatcher
import app.model.Booking2
import app.model.Customer
import app.model.PaymentMethod2
import app.model.Ride
import app.clicks.ActionCallback
import app.clicks.DeferredAction
import cancellation.BookingCancellationFragment
import app.booking.changedate.BookingDateLambda
import app.booking.changedate.DispatchingLambda
import app.booking.ui2.RideUtil
import app.ride.BookingDetailsFragment
import app.bookings.history.PastRideMapHolder
import app.autocomplete.SuggestionViewHolder
import app.trip.search.Item
import app.ui.card.CardPresenter
import app.core.ComponentHolder
import payment.Position
import navigation.NavigationMenuViewHolder
import app.screen.NavigationItem
import app.screen.MenuLabels
import app.payment.adapter.PaymentMethodView
import app.payment.adapter.ModeViewHolder
import app.payment.adapter.OptionViewHolder
import app.notificationsettings.adapter.PreferenceGroupViewHolder
import widgets.ChannelToggleView
import app.notificationsettings.NotificationSettingCallback
import app.notificationsettings.NotificationSettingFallback
import app.ui.booking.JourneyCardView
import app.ui.booking.RideActionListener
import app.contacts.ClickHandler
import app.util.AppUtils
import app.registry.ServiceLocator
import app.analytics.AnalyticsTracker
import app.territory.TerritoryManager
import app.functional.Action
import androidx.appcompat.app.AlertDialog as ProgressDialog
import app.forms.FormHolder
import verification.PhoneValidationListener
import app.credits.CreditViewHolder as CreditsShopPresenter
import app.cards.holder.PaymentCardViewHolder as PaymentMethodActions

/**
 * Shared click listener: [kind] selects which screen's handler runs with [target] and [payload].
 */
class ClickDispatcher(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : View.OnClickListener {

    /**
     * Secondary constructor taking payload first and a String target, then reordering them into
     * the primary constructor; the stored fields are identical either way, so only the argument
     * order at the call site differs.
     */
    constructor(payload: Any?, target: String, kind: Int) : this(
        target,
        kind,
        payload
    )

    /**
     * view is read only for its tag string (kinds 4, 13, 14) or handed unchanged to library
     * handlers (kinds 7 to 10); all other data comes from target and payload.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Proposition carousel tap: target is the analytics source string and payload the row
            // holder.
            0 -> {
                val source = target as String
                val notification = payload as RidePropositionViewHolder
                // Analytics is optional everywhere in this method; when ServiceLocator.analytics
                // is null tracking is skipped and the rest of the branch still runs.
                val analytics = ServiceLocator.analytics
                if (analytics != null) {
                    AnalyticsTracker.track(
                        analytics,
                        HashUtils.screenName(18),
                        source
                    )
                }
                // The proposition must be a Ride and the carousel listener a RideActionListener, or
                // the casts throw.
                val ride = notification.proposition as Ride
                (notification.listener2.listener as RideActionListener).onPropositionSelected(ride)
            }
            // Personal items screen: target is a URL string opened in whatever app handles
            // ACTION_VIEW, after the tap is tracked under the activity's name.
            1 -> {
                val activity = payload as PersonalItemsActivity
                val url = target as String
                val analytics = ServiceLocator.analytics
                if (analytics != null) {
                    AnalyticsTracker.track(
                        analytics,
                        activity.name,
                        activity.getString(R.string.ITEMS_INFORMATION)
                    )
                }
                // The URL is parsed as given, with no URLUtil check or resolveActivity lookup as
                // kinds 12 and 13 do.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            // Territory picker: target is the chosen territory value, stored through
            // TerritoryManager before any navigation so the next screen sees it.
            2 -> {
                val activity = payload as TerritorySelectionActivity
                val value = target as String
                TerritoryManager.selectTerritory(value)
                val extras = activity.extraMap
                // Only an extra that is the Boolean true leads home; a missing map, a missing key,
                // a non-Boolean value or false all make the activity finish and return to the
                // previous screen.
                if (extras != null && extras["extra-is-from-signup"] as? Boolean == true) {
                    AppUtils.navigateToNode(activity, MenuLabels.HOME, null)
                } else {
                    activity.finish()
                }
            }
            // Password reset confirmation: target is the reset token, sent along with the two
            // typed passwords.
            3 -> {
                val activity = payload as ResetPasswordActivity
                val token = target as String
                val analytics = ServiceLocator.analytics
                if (analytics != null) {
                    AnalyticsTracker.track(
                        analytics,
                        activity.logTag,
                        activity.getString(R.string.CONFIRM)
                    )
                }
                // New password and its confirmation must match
                if (activity.findViewById<TextInputEditText>(2131297620).text.toString() ==
                    activity.findViewById<TextInputEditText>(2131297614).text.toString()
                ) {
                    // The loading dialog is created before the request and passed into both
                    // callback objects so whichever one runs can act on it.
                    val dialog = AppUtils.showLoadingDialog(
                        activity
                    )
                    // The session supplies the client through clientRef; when get() returns null
                    // no request is sent and the dialog opened above is dismissed at once.
                    val session = ServiceLocator.getUserSession()
                    val password = activity.findViewById<TextInputEditText>(2131297620).text.toString()
                    val confirmation = activity.findViewById<TextInputEditText>(2131297614).text.toString()
                    // The success path is c_2 wrapping this ActionCallback, and failures reach
                    // CallbackDispatcher through ErrorHandler; both were built with the same
                    // dialog and activity.
                    val action = ActionCallback(dialog, 18, activity)
                    val dispatchCallback = CallbackDispatcher(dialog, 7, activity)
                    val apiClient = session.clientRef.get()
                    if (apiClient != null) {
                        val callback = c_2(session, 11, action)
                        // The token is added after the map is built from the two password pairs,
                        // so the request body carries three keys: password, password_confirmation
                        // and token.
                        val params = HashUtils.pairsToMap(
                            "password",
                            password,
                            "password_confirmation",
                            confirmation
                        )
                        params["token"] = token
                        // The request goes to the "reset-user-password" path; success goes to the
                        // ResponseHandler, failure to the ErrorHandler.
                        apiClient.sendRequest(
                            2,
                            "reset-user-password",
                            null,
                            params,
                            false,
                            ResponseHandler(callback, 27),
                            ErrorHandler(dispatchCallback, 3)
                        )
                    } else {
                        dialog?.dismiss()
                    }
                } else {
                    // Mismatch path: no request is sent and no loading dialog is shown. The
                    // compare is exact with no trimming, so "abc" and "abc " count as different.
                    AppUtils.showErrorDialog(
                        activity,
                        activity.getString(R.string.FLOW_HELPER_FAILURE_PASSWORD),
                        null,
                        activity.getString(R.string.ACTION_OK),
                        null,
                        null
                    )
                }
            }
            // Navigation drawer row: the row is marked selected and its label made bold before
            // MainActivity is told, so the highlight appears even if the activity then changes
            // screens.
            4 -> {
                val holder = target as NavigationMenuViewHolder
                val item = payload as NavigationItem
                val rootView = holder.container
                rootView.setSelected(true)
                AppUtils.setBold(rootView.findViewById<TextView>(R.id.tv_menu_navigation_item))
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                // is not bound to an adapter position; the value is passed on unchanged.
                val position = holder.getBindingAdapterPosition()
                // The clicked view's tag string travels with the selection, alongside the item and
                // its position.
                val tag = AppUtils.getTagString(view)
                (holder.listener as MainActivity).selectMenuItem(
                    item,
                    position,
                    tag
                )
            }
            // Payment mode row: forwards the bound PaymentMethodView to the holder's listener with
            // no other work.
            5 -> {
                val holder = target as ModeViewHolder
                val methodView = payload as PaymentMethodView
                holder.listener.onPaymentModeSelected(methodView)
            }
            // Payment option row: same forwarding as kind 5 but from an OptionViewHolder, so both
            // row types share one listener callback.
            6 -> {
                val holder = target as OptionViewHolder
                val methodView = payload as PaymentMethodView
                holder.listener.onPaymentModeSelected(methodView)
            }
            // Hands the button, the challenge activity and the clicked view to ChallengeActivity's
            // static g0; this branch adds nothing else.
            7 -> {
                ChallengeActivity.g0(
                    target as ThreeDS2Button,
                    payload as ChallengeActivity,
                    view
                )
            }
            // Passes the adapter, the clicked row's ViewHolder and the view to
            // AddPaymentMethodListAdapter's static a, unchanged.
            8 -> {
                AddPaymentMethodListAdapter.a(
                    target as AddPaymentMethodListAdapter,
                    payload as RecyclerView.ViewHolder,
                    view
                )
            }
            // Passes the adapter, the clicked row's ViewHolder and the view to
            // PaymentMethodsAdapter's static b, unchanged.
            9 -> {
                PaymentMethodsAdapter.b(
                    target as PaymentMethodsAdapter,
                    payload as RecyclerView.ViewHolder,
                    view
                )
            }
            // Passes the adapter, its shipping-method holder and the view to
            // ShippingMethodAdapter's static a, unchanged.
            10 -> {
                ShippingMethodAdapter.a(
                    target as ShippingMethodAdapter,
                    payload as ShippingMethodAdapter.ShippingMethodViewHolder,
                    view
                )
            }
            // Verification code entry: target is the code, handed to the PhoneValidationListener
            // stored in the holder's extra field.
            11 -> {
                val holder = payload as FormHolder
                val code = target as String
                val handler = holder.extra as PhoneValidationListener
                handler.onCodeSubmitted(code)
            }
            // Link in a component: target is the URL, and holder.context must be a Context to
            // start the viewer.
            12 -> {
                val holder = payload as ComponentHolder
                val url = target as String
                val activity = holder.context as Context
                // URLUtil.isValidUrl needs a recognised scheme prefix, so a bare host name without
                // one fails and shows the toast instead of opening anything.
                if (URLUtil.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    // When no installed app resolves the intent, the click does nothing: no
                    // activity starts and no message is shown.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent)
                    }
                } else {
                    Toast.makeText(activity, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
                }
            }
            // Link inside a dialog card: same URL handling as kind 12, plus tracking beforehand
            // and dismissing the card's AlertDialog afterwards.
            13 -> {
                val dialogHolder = payload as CardPresenter
                val url = target as String
                val analytics = ServiceLocator.analytics
                if (analytics != null) {
                    AnalyticsTracker.track(
                        analytics,
                        dialogHolder.screenName as String,
                        AppUtils.getTagString(view)
                    )
                }
                // subject supplies the Context for the intent and the toast, while handle holds
                // the dialog to close.
                val activity = dialogHolder.subject as Context
                if (URLUtil.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent)
                    }
                } else {
                    // The dismiss below runs after every path, so the dialog closes whether the
                    // URL opened, failed validation or had no handler.
                    Toast.makeText(activity, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
                }
                (dialogHolder.handle as AlertDialog).dismiss()
            }
            // Phone number on a journey card: target is the number, dialled through the card's
            // actions together with the view's tag.
            14 -> {
                val card = payload as JourneyCardView
                val phone = target as String
                card.actions.dial(
                    phone,
                    AppUtils.getTagString(view)
                )
            }
            // Plain link: target is parsed and opened with the holder's context; no validation or
            // handler lookup is done.
            15 -> {
                val link = target as String
                val holder = payload as m_2
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                holder.context.startActivity(intent)
            }
            // Booking cancellation submit: reads the chosen reason and the free-text comment from
            // the fragment's cancellationForm and sends them with the booking id.
            16 -> {
                val fragment = target as BookingCancellationFragment
                val booking = payload as Booking2
                val presenter = fragment.cancellationForm
                val bookingId = booking.bookingId
                // The spinner's selected position indexes presenter.extra, so the list must be in
                // the same order as the spinner entries; position 2 selects the third string.
                val reason = (presenter.view as View)
                    .findViewById<Spinner>(R.id.spinner)
                    .getSelectedItemPosition()
                val cancellationReason =
                    (presenter.extra as List<String?>)[reason] as String
                val formHolder = fragment.cancellationForm
                val comments = formHolder.getComment()
                // DeferredAction carries the booking and fragment into the success callback built
                // below.
                val action = DeferredAction(
                    booking, 5, fragment
                )
                val reasonOverride = cancellationReason
                val activity = presenter.context as Activity
                // The keyboard is hidden before the loading dialog appears, so the dialog is not
                // covered by it.
                AppUtils.hideKeyboard(activity)
                val dialog = AppUtils.showLoadingDialog(
                    activity
                )
                // Both callback objects receive the loading dialog and the presenter; the second
                // is built with a null in place of the DeferredAction.
                ServiceLocator.api
                    .cancelReservation(
                        bookingId,
                        reasonOverride,
                        comments,
                        ActionLambda(dialog, presenter, action, 11),
                        BookingDateLambda(
                            dialog,
                            presenter,
                            null,
                            1
                        )
                    )
            }
            // Ride rating submit: ratings come from the fragment's ratingBlock, which must be
            // non-null at click time because of the !! below.
            17 -> {
                val fragment = target as BookingDetailsFragment
                val booking = payload as Booking2
                val block = fragment.ratingBlock!!
                // Ratings are nullable Floats; a missing one leaves the stored feedback value
                // untouched.
                val serviceRating = block.e as Float?
                val driverRating = block.f as Float?
                val feedback = booking.feedback
                if (serviceRating != null) {
                    // toInt truncates toward zero, so a rating of 4.5 is stored as 4 in the
                    // feedback while the Float itself is passed to j0_2.d below.
                    feedback!!.serviceRating = serviceRating.toInt()
                }
                if (driverRating != null) {
                    feedback!!.driverRating = driverRating.toInt()
                }
                // The comment is always overwritten, even with an empty string, and
                // booking.feedback must be non-null here even when both ratings are null.
                feedback!!.comment =
                    fragment.requireView().findViewById<TextInputEditText>(R.id.etComment)
                        .getText()
                        .toString()
                // The same ratings and comment text are also passed, with the booking id and a
                // DispatchingLambda holding booking and fragment, to j0_2.d on the rating block.
                j0_2.d(
                    block,
                    booking.bookingId,
                    serviceRating,
                    driverRating,
                    fragment.requireView().findViewById<TextInputEditText>(R.id.etComment)
                        .getText()
                        .toString(),
                    DispatchingLambda(
                        booking,
                        12,
                        fragment
                    )
                )
            }
            // Notification channel toggle: the group's id decides between creating and updating
            // the preference, and both paths show a loading dialog first.
            18 -> {
                val holder = target as PreferenceGroupViewHolder
                val toggleView = payload as ChannelToggleView
                val preferenceGroup = holder.copyPreference
                val activity = holder.listener as NotificationSettingsActivity
                val dialog = AppUtils.showLoadingDialog(activity)
                val settingId = preferenceGroup.id
                val groupKey = preferenceGroup.label
                // No stored preference yet: create it, otherwise update the existing one
                if (settingId == -1) {
                    // Create path: the success handler is an ActionLambda holding activity, group
                    // and dialog, and the other handler is NotificationSettingCallback built with
                    // mode 0.
                    val api = ServiceLocator.api
                    val fallback = ActionLambda(
                        activity,
                        preferenceGroup,
                        dialog,
                        7
                    )
                    val action = NotificationSettingCallback(
                        toggleView,
                        dialog,
                        activity,
                        0
                    )
                    // The customer id fills the collection path; for customer 42 the endpoint is
                    // "customers/42/notification-preferences/". profileHolder must be a Customer
                    // or the cast throws.
                    val endpoint = String.format(
                        "customers/%s/notification-preferences/",
                        (ServiceLocator.profileHolder as Customer).customerId
                    )
                    val body = HashMap<String, Any?>()
                    body["notification_group_key"] = groupKey
                    // The channels object is read from the group's JSON with getJSONObject, which
                    // throws JSONException when the "channels" key is absent.
                    body["channels"] = preferenceGroup.json.getJSONObject("channels")
                    api.sendGetRequest(
                        2,
                        endpoint,
                        null,
                        body,
                        ResponseHandler(fallback, 7),
                        RequestCallbackDispatcher(action, 0)
                    )
                } else {
                    // Update path: same body as the create path, but the endpoint adds the group
                    // id, and the handlers are a NotificationSettingFallback and a
                    // NotificationSettingCallback built with mode 1.
                    val api2 = ServiceLocator.api
                    val fallback2 = NotificationSettingFallback(dialog, 0)
                    val action2 = NotificationSettingCallback(
                        toggleView,
                        dialog,
                        activity,
                        1
                    )
                    // For customer 42 and group 7 this gives
                    // "customers/42/notification-preferences/7/".
                    val endpoint2 = String.format(
                        "customers/%s/notification-preferences/%s/",
                        (ServiceLocator.profileHolder as Customer).customerId,
                        preferenceGroup.id
                    )
                    val body2 = HashMap<String, Any?>()
                    body2["notification_group_key"] = groupKey
                    body2["channels"] = preferenceGroup.json.getJSONObject("channels")
                    api2.sendGetRequest(
                        4,
                        endpoint2,
                        null,
                        body2,
                        ApiCallback(fallback2, 4),
                        RequestCallbackDispatcher(action2, 2)
                    )
                }
            }
            // Copy button: puts the button's text on the clipboard and confirms with a short
            // toast; holder.d must be a Context.
            19 -> {
                val holder = target as v0_2
                val button = payload as PUIButtonPrimary
                val activity = holder.d as Context
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE, so the result is the
                // ClipboardManager cast below.
                val clipboard = activity.getSystemService("clipboard")
                (clipboard as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText(
                        "PUIButtonPrimary",
                        button.text
                    )
                )
                Toast.makeText(
                    activity,
                    activity.getString(R.string.FLOW_HELPER_COPY),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Credit pack selection: the tapped pack is enabled and recorded on the activity, then
            // every other pack in the list is disabled.
            20 -> {
                val creditsPack = target as Position
                val presenter = payload as CreditsShopPresenter
                creditsPack.enabled = true
                val activity = presenter.activity as CreditsShopActivity
                activity.selectedPack = creditsPack
                val packs = activity.packs
                for (pack in packs) {
                    // Comparison uses equals, so when the tapped pack is in the list exactly one
                    // pack stays enabled; a pack equal to it also stays enabled.
                    if (creditsPack != pack) {
                        pack.enabled = false
                    }
                }
                // The whole list is refreshed because any row may have changed state, not only the
                // tapped one.
                activity.creditsShopAdapter.notifyDataSetChanged()
                // The confirm button is shown and relabelled on each selection; setOnClickListener
                // replaces any earlier listener, so repeated taps never stack handlers.
                AppUtils.setVisible(
                    activity.findViewById<PUIButtonPrimary>(R.id.btn_confirm)
                )
                activity.findViewById<PUIButtonPrimary>(R.id.btn_confirm).setText(
                    activity.getString(2131886126)
                )
                activity.findViewById<PUIButtonPrimary>(R.id.btn_confirm)
                    .setOnClickListener(ClickHandler(4, activity))
            }
            // Past ride row: forwards the booking to the holder's listener.
            21 -> {
                val holder = target as PastRideMapHolder
                val booking = payload as Booking2
                holder.listener.onBookingClicked(booking)
            }
            // Autocomplete suggestion: the item type's ordinal picks the tracking label and
            // whether the item needs a lookup before it counts as complete.
            22 -> {
                val holder = target as SuggestionViewHolder
                val item = payload as Item
                val activity = holder.listener as SearchAutocompleteActivity
                // One completion callback is built up front and either invoked at once or wrapped
                // in an ApiCallback and run when the async lookup answers.
                val completeCallback = c_2(
                    activity, 8, item
                )
                val tag = item.type.ordinal
                val logTag = activity.sessionId
                when (tag) {
                    // Ordinals 0 and 5 are complete as given and finish straight away; ordinal 4
                    // and any ordinal above 5 match no branch, so the tap does nothing.
                    0 -> {
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            AnalyticsTracker.track(
                                analytics,
                                logTag,
                                activity.getString(R.string.BUS_STOP)
                            )
                        }
                        completeCallback.invoke(item)
                    }
                    // Ordinal 1 is always geocoded before completion.
                    1 -> {
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            AnalyticsTracker.track(
                                analytics,
                                logTag,
                                activity.getString(R.string.ADDRESS)
                            )
                        }
                        activity.geocodePlace(
                            item,
                            ApiCallback(completeCallback, 14)
                        )
                    }
                    2 -> {
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            AnalyticsTracker.track(
                                analytics,
                                logTag,
                                activity.getString(R.string.HISTORY)
                            )
                        }
                        // History entries carrying a placeId are geocoded first; entries without
                        // one already hold what completion needs and finish directly.
                        if (item.place().placeId != null) {
                            activity.geocodePlace(
                                item,
                                ApiCallback(completeCallback, 16)
                            )
                        } else {
                            completeCallback.invoke(item)
                        }
                    }
                    // Ordinal 3 asks the activity for the current location and completes when that
                    // answers.
                    3 -> {
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            AnalyticsTracker.track(
                                analytics,
                                logTag,
                                activity.getString(R.string.CURRENT_LOCATION)
                            )
                        }
                        activity.requestCurrentLocation(
                            item,
                            ApiCallback(completeCallback, 15)
                        )
                    }
                    5 -> {
                        val analytics = ServiceLocator.analytics
                        if (analytics != null) {
                            AnalyticsTracker.track(
                                analytics,
                                logTag,
                                activity.getString(R.string.FAVORITE_ADDRESS)
                            )
                        }
                        completeCallback.invoke(item)
                    }
                }
            }
            // Card delete action: forwards the payment method to the holder's listener.
            23 -> {
                val actions = target as PaymentMethodActions
                val paymentMethod = payload as PaymentMethod2
                actions.listener.onDeleteCard(paymentMethod)
            }
            // Dialog cancel: when target is null the elvis dismisses the dialog; when an action is
            // given it runs, and the dialog is dismissed as well only if invoke returns null.
            24 -> {
                val dialog = payload as ProgressDialog
                val onCancel = target as Action?
                onCancel?.invoke() ?: dialog.dismiss()
            }
            // Date picker toggle: the BooleanRef belongs to the caller, so its open state persists
            // across clicks and is shared by any dispatchers given the same ref.
            25 -> {
                val isOpen = target as Ref.BooleanRef
                val rideUtil = payload as RideUtil
                isOpen.element = !isOpen.element
                // Opening rotates the arrow and shows the picker block; closing is left to
                // refreshDatePicker rather than hidden here.
                if (isOpen.element) {
                    rideUtil.rotateArrow(true)
                    AppUtils.setVisible(
                        (rideUtil.view as View).findViewById<ConstraintLayout>(R.id.block_date_picker)
                    )
                } else {
                    rideUtil.refreshDatePicker()
                }
            }
            // Time picker toggle: same shared BooleanRef, but both directions are handled here,
            // rotating the arrow and switching the block between visible and gone.
            26 -> {
                val isOpen = target as Ref.BooleanRef
                val holder = payload as ComponentHolder
                isOpen.element = !isOpen.element
                if (isOpen.element) {
                    holder.rotateArrow(true)
                    AppUtils.setVisible(
                        (holder.view as View).findViewById<ConstraintLayout>(R.id.block_time_picker)
                    )
                } else {
                    holder.rotateArrow(false)
                    AppUtils.setGone(
                        (holder.view as View).findViewById<ConstraintLayout>(R.id.block_time_picker)
                    )
                }
            }
            else -> {
                // Any kind without a branch treats target as a URL and payload as the Context that
                // opens it, with no validation or handler lookup.
                val url = target as String
                ContextCompat.startActivity(
                    payload as Context,
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    null
                )
            }
        }
    }
}
