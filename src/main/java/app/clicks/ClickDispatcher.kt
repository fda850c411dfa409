package app.clicks

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.card.CardPresenter
import app.account.AccountPanel
import app.contacts.ContactViewHolder
import app.screen.MenuLabels
import checkout.paymentmethods.CreditCardPaymentMethod
import checkout.paymentmethods.IbanPaymentMethod
import android.content.Intent
import android.provider.Settings
import app.api.Notifications
import app.model.Customer
import app.registry.ServiceLocator
import com.google.android.material.textfield.TextInputEditText
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact.EditUserNotifyContactActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import app.util.AppUtils

/**
 * Shared click listener of screens and panels: [kind] selects the handler that runs for [owner].
 */
class ClickDispatcher(val kind: Int, val owner: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                // "See more" on the selected fixed-line card: the journey's details.
                val holder = owner as app.ui.click.PropositionViewHolder
                (holder.listener.listener as app.ui.booking.RideActionListener)
                    .onFixedLineSelected(holder.proposition as app.model.Customer2)
            }
            3 -> {
                // A proposition card of the carousel: it becomes the selected one.
                val holder = owner as app.ui.click.PropositionViewHolder
                holder.listener.onItemSelected(holder)
            }
            14 -> {
                // The drawer's territory panel opens the territory choice.
                val panel = owner as AccountPanel
                AppUtils.navigateToNode(panel.context as Activity, MenuLabels.territoryNode, null)
            }
            29 -> {
                // A row of the support screen: the screen reads the row's tag.
                val holder = owner as ContactViewHolder
                holder.listener.onItemClicked(holder.rowView)
            }
            1 -> {
                // Saves the contact to notify: a new one (empty uuid) is created, an existing one
                // updated.
                val activity = owner as EditUserNotifyContactActivity
                val dialog = AppUtils.showLoadingDialog(activity)
                val customerId = (ServiceLocator.profileHolder as Customer).id
                val body = HashMap<String, Any>()
                body["name"] = activity.mUserEditNotifyContactNameForm.text
                body["email"] = activity.mUserEditNotifyContactEmailForm.text
                body["is_notify_contact"] = true
                val onSuccess: (Any?) -> Any? = { _ -> dialog.dismiss(); activity.finish() }
                val onError = Notifications(ErrorDialogLambda(dialog, activity, 1), 1)
                if (activity.contactUuid.isNullOrEmpty()) {
                    ServiceLocator.api.sendRequest(2, String.format("customers/%s/contacts/", customerId), null, body,
                        false, onSuccess, onError)
                } else {
                    ServiceLocator.api.sendRequest(4, String.format("customers/%s/contacts/%s/", customerId, activity.contactUuid),
                        null, body, false, onSuccess, onError)
                }
            }
            8 -> {
                // Asks for a validation code for the new number; the code form then shows.
                val activity = owner as EditUserPhoneActivity
                val dialog = AppUtils.showLoadingDialog(activity)
                val body = HashMap<String, Any>()
                body["phone_number"] = activity.phoneNumberView.getFullNumber()
                ServiceLocator.api.sendRequest(2, "request-phone-number-validation", null, body, false,
                    app.callback.ResponseHandler(ActionCallback(dialog, 6, activity), 27),
                    Notifications(ErrorDialogLambda(dialog, activity, 8), 8))
            }
            10 -> {
                // Saves the profile form; nothing is sent while a required custom field is empty.
                val activity = owner as EditUserInfoActivity
                val customFields = activity.customFieldsBinder.toJson(activity) ?: return
                val dialog = AppUtils.showLoadingDialog(activity)
                ServiceLocator.api.updateUserProfile(
                    activity.findViewById<TextInputEditText>(R.id.tied_email).text.toString(),
                    activity.findViewById<TextInputEditText>(R.id.tied_firstname).text.toString(),
                    activity.findViewById<TextInputEditText>(R.id.tied_lastname).text.toString(),
                    null,
                    customFields,
                    kotlinx.coroutines.sync.c_2(ServiceLocator.getUserSession(), 12, ActionCallback(dialog, 7, activity)),
                    Notifications(ErrorDialogLambda(dialog, activity, 10), 10)
                )
            }
            13 -> {
                // The push warning opens the app's notification settings.
                val activity = owner as NotificationSettingsActivity
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                activity.startActivity(intent)
            }
            16 -> {
                // "Never mind" on the reset password screen.
                (owner as ResetPasswordActivity).finish()
            }
            18 -> {
                // "Use another card" at checkout: the new card form replaces the saved cards.
                (owner as CreditCardPaymentMethod).showNewCardForm()
            }
            19 -> {
                // "Use another bank account" at checkout: the new account form replaces the saved ones.
                (owner as IbanPaymentMethod).showNewIbanForm()
            }
            17 -> {
                // The home toolbar's menu icon opens the navigation drawer, or closes it when open.
                val drawerLayout = (owner as Activity).findViewById<DrawerLayout>(R.id.drawer_layout)
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START)
                else drawerLayout.openDrawer(GravityCompat.START)
            }
            27 -> {
                // The close button of the home popup.
                ((owner as CardPresenter).handle as Dialog).dismiss()
            }
            11 -> {
                // Validate on the seats screen: the steppers already set the passengers' seats in
                // the search; the home map shows them again and the screen closes.
                ServiceLocator.getApiClient().notifyView()
                (owner as Activity).finish()
            }
            else -> throw IllegalStateException("No click handler for kind $kind")
        }
    }
}
