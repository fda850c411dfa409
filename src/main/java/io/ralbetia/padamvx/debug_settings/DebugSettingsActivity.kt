/*
 * A debug screen that switches the ride tunnel between free and paid and opens server settings.
 * onResume reloads the paid flag from the current territory's payment setting and then fills in
 * the labels. It then marks the matching button as selected. The click listeners use codes 0, 2
 * and 1, and the confirm and restart dialogs are internal so other code in the module can show
 * them. Because the content is set in onResume, the screen is rebuilt from territory state each
 * time it returns to the foreground.
 */
package io.ralbetia.padamvx.debug_settings

import app.functions.Action
import app.screen.BaseActivity
import androidx.core.content.ContextCompat
import app.ui2.DialogActionListener
import app.util.AppUtils
import android.app.AlertDialog
import android.os.Bundle
import android.widget.TextView
import debugsettings.DebugSettingsClickListener
import debugsettings.DialogConfirmListener
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSelectable

class DebugSettingsActivity : BaseActivity(3, false) {

    override val name = "Activity_DEBUG_SETTINGS"
    /**
     * updateTunnelButtons derives the button selection from this flag, so any change to it needs a
     * call to that method before the screen matches.
     */
    internal var tunnelIsPaid = false

    /**
     * Exactly one of the two buttons is selected, and both click listeners are attached again on
     * every call.
     */
    internal fun updateTunnelButtons() {
        if (tunnelIsPaid) {
            findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_free_ride).isSelected = false
            findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_pay_ride).isSelected = true
        } else {
            findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_free_ride).isSelected = true
            findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_pay_ride).isSelected = false
        }
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_free_ride).setOnClickListener(
            DebugSettingsClickListener(this, 0))
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_pay_ride).setOnClickListener(
            DebugSettingsClickListener(this, 2))
    }

    /**
     * The dialog is shown at once. Because it stays cancelable, dismissing it with back or an
     * outside tap runs neither Action.
     */
    internal fun showConfirmationDialog(title: String, message: String, positive: Action, negative: Action) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", DialogConfirmListener(positive, 0))
            .setNegativeButton("ANNULER", DialogConfirmListener(negative, 1))
            .show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_debug_settings)
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so a change made while away shows up when the user returns.
        tunnelIsPaid = TerritoryManager.current.payment.enabled
        findViewById<TextView>(R.id.tv_payment_feature_title).text = "Type de tunnel"
        AppUtils.setBold(findViewById<TextView>(R.id.tv_payment_feature_title))
        findViewById<TextView>(R.id.tv_payment_feature_title).setTextColor(ContextCompat.getColor(this, R.color.PowderBlue))
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_free_ride).text = "FREE RIDE"
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_pay_ride).text = "PAY RIDE"
        updateTunnelButtons()
        findViewById<TextView>(R.id.tv_server_settings_title).text = "Server settings"
        AppUtils.setBold(findViewById<TextView>(R.id.tv_server_settings_title))
        findViewById<TextView>(R.id.tv_server_settings_title).setTextColor(ContextCompat.getColor(this, R.color.PowderBlue))
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_server_settings).text = "SERVER SETTINGS"
        findViewById<PUITextviewSelectable>(R.id.debug_settings_btn_server_settings).setOnClickListener(
            DebugSettingsClickListener(this, 1))
    }

    companion object {
        /**
         * Static so it can be called with any DebugSettingsActivity. Only an OK button exists, and
         * a dismissed dialog runs no listener.
         */
        internal fun showRestartDialog(activity: DebugSettingsActivity) {
            AlertDialog.Builder(activity)
                .setTitle("Redémarrage de l'app")
                .setMessage("Pour appliquer les changements, l'application va redémarrer")
                .setPositiveButton("OK", DialogActionListener(1, activity))
                .show()
        }
    }
}
