/*
 * Handles a click on the user-data screen in one of two ways chosen by action. Action 0 opens a
 * confirmation dialog whose confirm callback runs DispatchLambda on that dialog. Any other action
 * shows a loading dialog and sends a profile update through the session's ApiClient, with the
 * request picked by profile kind. On success the loading dialog is dismissed and the activity
 * finishes, and each path that cannot send dismisses it at once.
 */
package app.userdata

import android.view.View
import app.core3.CustomerRef
import app.api.ApiClient
import app.api.ApiResponseHandler
import app.api.ErrorCallback
import app.api.Notifications
import app.model.Customer
import app.booking.changedate.DispatchingLambda
import app.enums.ContactModeUtils
import app.callback.CallbackDispatcher
import app.callback.DispatchLambda
import app.registry.ServiceLocator
import app.util.AppUtils
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import java.lang.ref.Reference
import java.util.HashMap

class UserDataClickListener(
    val activity: ManageUserDataActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {

        when (action) {
        0 ->
            activity.let {
                // The confirmed action closes the confirmation before it deletes.
                lateinit var confirmation: android.app.Dialog
                // Because confirmation is lateinit, the callback can capture it before it is
                // assigned. It is read only when the callback runs, and reading it before
                // showMessageDialog returns would throw.
                confirmation = AppUtils.showMessageDialog(
                    it,
                    it.getString(2131886629),
                    it.getString(2131886536),
                    it.getString(2131886130),
                    it.getString(2131886121),
                    { DispatchLambda(5, it)(confirmation) }
                )
            }

        else ->
            activity.let {
                val dialog = AppUtils.showLoadingDialog(it)
                val sessionManager = ServiceLocator.getUserSession()
                val marketOptIn = it.mUserOptInMarketForm.marketOptIn
                val onSuccess: (Any?) -> Any? = { _ -> dialog.dismiss(); it.finish() }
                val onError = CallbackDispatcher(dialog, 3, it)
                val mode = ContactModeUtils.profileKind(sessionManager.profileType)
                // This is a java.lang.ref.Reference whose referent may be cleared, so get() is
                // checked on each path, and a null client only dismisses the loading dialog.
                val apiRef: Reference<*> = sessionManager.clientRef
                // Kind 1 posts update-user-profile with an empty parameter map. Kind 0 sends the
                // customer fields and marketOptIn. Any other kind only dismisses the dialog.
                if (mode != 0) {
                    if (mode == 1) {
                        val forwarder = onError
                        val api = apiRef.get() as ApiClient?
                        if (api != null) {
                            val dispatching = DispatchingLambda(sessionManager, 20, onSuccess)
                            val errorCallback = ErrorCallback(forwarder, 17)
                            api.sendRequest(
                                2,
                                "update-user-profile",
                                null,
                                HashMap<String, Any>(),
                                false,
                                ApiResponseHandler(dispatching, 10),
                                Notifications(errorCallback, 12)
                            )
                        } else {
                            dialog.dismiss()
                        }
                    } else {
                        dialog.dismiss()
                    }
                } else {
                    // The profile holder is read only while viewRef still holds its referent.
                    // Otherwise, or when the holder is not a Customer, name and email are sent as
                    // null.
                    val customerRef: CustomerRef? =
                        if (sessionManager.viewRef.get() != null) ServiceLocator.profileHolder else null
                    val customer = customerRef as? Customer
                    val firstName = customer?.firstName
                    val lastName = customer?.lastName
                    val email = customer?.email
                    val api = apiRef.get() as ApiClient?
                    if (api != null) {
                        api.updateUserProfile(
                            email,
                            firstName,
                            lastName,
                            marketOptIn,
                            null,
                            kotlinx.coroutines.sync.c_2(sessionManager, 12, onSuccess),
                            Notifications(onError, 9)
                        )
                    } else {
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
