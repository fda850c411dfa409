/*
 * Handles clicks for a SignInSheet: kind 0 logs a sign-in event and then starts sign-in, while any
 * other kind dismisses the sheet's dialog.
 */
package app.sheet

import android.view.View

import app.analytics.AnalyticsTracker
import app.registry.ServiceLocator

import io.ralbetia.padamvx.R

class ClickListener : View.OnClickListener {
    @JvmField val kind: Int
    @JvmField val owner: SignInSheet

    constructor(owner: SignInSheet, kind: Int) {
        this.kind = kind
        this.owner = owner
    }

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val creator = owner
                val presenter = ServiceLocator.analytics
                // Tracking is skipped when no analytics instance is registered, but sign-in still
                // starts.
                if (presenter != null) {
                    AnalyticsTracker.track(presenter, creator.screenName, creator.context.getString(R.string.SIGN_IN))
                }
                creator.startSignIn()
            }
            else -> owner.dialog.dismiss()
        }
    }
}
