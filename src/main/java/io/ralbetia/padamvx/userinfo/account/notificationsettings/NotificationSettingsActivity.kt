/*
 * Shows the push notification settings and refreshes them on every resume. It checks whether the
 * system currently allows notifications for the app and shows a warning panel when they are
 * blocked. It then fetches the customer's notification preferences from the API behind a loading
 * dialog. The response goes to a CustomerInfoListener and failures to a CustomerInfoErrorListener;
 * both receive that dialog and this activity, which implements NotificationSettingsView. onCreate
 * only inflates the layout.
 */
package io.ralbetia.padamvx.userinfo.account.notificationsettings

import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.api.ApiClient
import app.api.CodedErrorForwarder
import app.model.Customer
import app.screen.BaseActivity
import app.callback.ResponseHandler
import app.clicks.ClickDispatcher
import common.CustomerInfoListener
import handlers.CustomerInfoErrorListener
import settings.NotificationSettingsView
import app.registry.ServiceLocator
import app.util.AppUtils
import androidx.core.app.NotificationManagerCompat

import io.ralbetia.padamvx.R

class NotificationSettingsActivity :
    BaseActivity(3, false),
    NotificationSettingsView {

    override val name: String = "Activity_NOTIFICATION_SETTINGS"

    var pushEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notification_settings)
    }

    override fun onResume() {
        super.onResume()
        // Read in onResume so that a change made in the system notification settings shows up when
        // the user comes back to this screen.
        pushEnabled =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.notifications_push_title)
        }

        findViewById<TextView>(R.id.notification_txt_header).text =
            getString(R.string.notifications_push_header)
        if (pushEnabled) {
            AppUtils.hide(findViewById<ConstraintLayout>(R.id.cl_push_warning))
        } else {
            AppUtils.show(findViewById<ConstraintLayout>(R.id.cl_push_warning))
        }
        findViewById<ConstraintLayout>(R.id.cl_push_warning)
            .setOnClickListener(ClickDispatcher(13, this))
        val loadingDialog = AppUtils.showLoadingDialog(this)
        // Runs on every resume, so returning from another screen shows a new dialog and fetches
        // the preferences again. The path is built from the current Customer's customerId, for
        // example customers/42/notification-preferences/, and the cast throws if profileHolder is
        // not a Customer.
        ServiceLocator.api.sendGetRequest(
            1,
            String.format(
                "customers/%s/notification-preferences/",
                (ServiceLocator.profileHolder as Customer).customerId
            ),
            null,
            null,
            ResponseHandler(CustomerInfoListener(loadingDialog, 16, this), 21),
            CodedErrorForwarder(CustomerInfoErrorListener(loadingDialog, 6, this), 26)
        )
    }
}
