/*
 * Handles a tap on a legal link: it logs an analytics event labelled with the document's title,
 * then opens the url in an app that can view it.
 */
package app.ui.events

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast
import io.sentry.android.core.performance.c_2
import app.registry.ServiceLocator
import io.ralbetia.padamvx.R

class LinkClickListener(
    val host: c_2,
    val url: String,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // mode 0 opens the privacy policy, any other mode the terms of use
        when (mode) {
            0 -> {
                val context = host.a as Context
                val analyticsTracker = ServiceLocator.analytics
                // Tracking is skipped when no tracker is registered. It happens before the url
                // check, so taps on an invalid url are still counted.
                if (analyticsTracker != null) {
                    val label = context.getString(R.string.PRIVACY_POLICY)
                    AnalyticsTracker.track(analyticsTracker, host.e as String, label)
                }
                if (URLUtil.isValidUrl(url)) {
                    val pupIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // When no installed app resolves the view intent, the tap does nothing more
                    // and shows no message.
                    if (pupIntent.resolveActivity(context.packageManager) != null) {
                        pupIntent.setData(Uri.parse(url))
                        context.startActivity(pupIntent)
                    }
                } else {
                    // Only a url that fails URLUtil.isValidUrl reaches this toast, and it shows on
                    // the host Context.
                    Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val context = host.a as Context
                val analyticsTracker = ServiceLocator.analytics
                if (analyticsTracker != null) {
                    val label = context.getString(R.string.CGU)
                    AnalyticsTracker.track(analyticsTracker, host.e as String, label)
                }
                if (URLUtil.isValidUrl(url)) {
                    val pupIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (pupIntent.resolveActivity(context.packageManager) != null) {
                        pupIntent.setData(Uri.parse(url))
                        context.startActivity(pupIntent)
                    }
                } else {
                    Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
