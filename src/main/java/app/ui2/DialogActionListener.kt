/*
 * Routes a dialog click to an action chosen by the id given at construction, casting
 * matchupConnection to the type that id expects. Id 2 opens this app's system settings page. Id 1
 * goes to the home screen from the debug settings activity. Id 0 acts on the contact mode picked
 * at position i. Any other id finishes the upcoming-ride activity. An id paired with the wrong
 * object type throws ClassCastException at the cast.
 */
package app.ui2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.URLUtil
import android.widget.Toast
import app.util.AppUtils
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity

class DialogActionListener(private val id: Int, private val matchupConnection: Any?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (id) {
            2 -> {
                val context = matchupConnection as Context
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package scheme with the app's own package name points the settings screen at
                // this app, as in package:<packageName>.
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }

            1 -> {
                val activity_direct = matchupConnection as DebugSettingsActivity
                AppUtils.openHomeScreen(activity_direct)
            }

            0 -> {
                val contactUsFragment = matchupConnection as ContactUsFragment
                // In a list dialog, i is the tapped row, so the dialog's items must line up
                // one-to-one with contactModes.
                val contactUsMode = contactUsFragment.contactModes[i]
                when (contactUsMode.type) {
                    ContactType.EMAIL_ADDRESS -> {
                        // SENDTO with a mailto URI offers only email apps. The address comes from
                        // the fragment's email field, not from the mode's value.
                        val emailIntent = Intent(
                            Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", contactUsFragment.email, null
                            )
                        )
                        contactUsFragment.startActivity(emailIntent)
                    }

                    ContactType.PHONE_NUMBER -> {
                        val contactUsMode1 = contactUsFragment.contactModes[i]
                        val phoneIntent = Intent(Intent.ACTION_DIAL)
                        // A value of 0123 gives tel:0123. ACTION_DIAL only fills in the dialer, so
                        // no call permission is needed.
                        phoneIntent.data = Uri.parse("tel:" + contactUsMode1.value)
                        contactUsFragment.startActivity(phoneIntent)
                    }

                    ContactType.CONTACT_FORM -> {
                        val url = contactUsFragment.contactForm
                        // A null contactForm does nothing. An invalid URL shows a toast, and a
                        // valid URL that no installed app can open is dropped without feedback.
                        if (url != null) {
                            val context = contactUsFragment.requireActivity()
                            if (URLUtil.isValidUrl(url)) {
                                val contactFormIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                if (contactFormIntent.resolveActivity(context.packageManager) != null) {
                                    contactFormIntent.data = Uri.parse(url)
                                    context.startActivity(contactFormIntent)
                                }
                            } else {
                                Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }

                    else -> {
                    }
                }
            }

            else -> {
                val upcomingRideActivity = matchupConnection as UpcomingRideActivity
                upcomingRideActivity.finish()
            }
        }
    }
}
