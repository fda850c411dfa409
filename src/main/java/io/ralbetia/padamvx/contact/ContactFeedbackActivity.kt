/*
 * A feedback screen with a platform-settings link and a send button, each handled by a
 * ContactClickListener with its own code. Attaching an image takes three steps: a granted result
 * for permission request 1001 starts an image picker with RESULT_PICK_IMAGE_CODE. The picker's
 * result is then queried for the chosen file's display name, which is shown under the form.
 */
package io.ralbetia.padamvx.contact

import app.ui2.ContactClickListener
import app.screen.BaseActivity
import android.app.Activity
import android.content.Intent
import android.provider.OpenableColumns
import android.widget.TextView
import android.widget.Toast
import android.os.Bundle
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextViewSimpleBold
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimple
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage

class ContactFeedbackActivity : BaseActivity(3, false) {

    override val name = "Activity_CONTACT_FEEDBACK"

    override fun onActivityResult(activityResult: Int, resultCode: Int, intent: Intent?) {
        // Both checks must pass: a cancelled pick or a result for another request code leaves the
        // file name unchanged.
        if (resultCode == Activity.RESULT_OK && activityResult == RESULT_PICK_IMAGE_CODE) {
            intent?.let {
                val data = it.data
                if (data != null) {
                    val query = contentResolver.query(data, null, null, null, null)
                    if (query != null) {
                        // use closes the cursor even if reading the column throws.
                        query.use {
                            val column = query.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            // getColumnIndex returns -1 when the provider has no display name, and
                            // moveToFirst is false for an empty cursor; either way the label is
                            // left as it was.
                            if (column >= 0 && query.moveToFirst())
                                findViewById<TextView>(R.id.tv_feedback_file_name).text = query.getString(column)
                        }
                    }
                }
            }
        }
        super.onActivityResult(activityResult, resultCode, intent)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_contact_feedback)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<PUITextviewTitlePage>(R.id.tv_feedback_title).text = getString(R.string.feedback_screen_title)
        findViewById<PUITextViewSimpleBold>(R.id.tv_feedback_support_title).text = getString(R.string.support_title)
        findViewById<PUITextviewSimple>(R.id.tv_feedback_link_for_platform_settings).text = getString(R.string.feedback_link_for_platform_settings_text)
        findViewById<PUITextviewSimple>(R.id.tv_feedback_link_for_platform_settings).setOnClickListener(ContactClickListener(this, 0))
        findViewById<PUIButtonPrimary>(R.id.send_btn).text = getString(R.string.feedback_screen_send_button_text)
        findViewById<PUIButtonPrimary>(R.id.send_btn).setOnClickListener(ContactClickListener(this, 1))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1001) {
            // An empty array means the request was interrupted, and 0 is
            // PackageManager.PERMISSION_GRANTED; in either failure case only a toast is shown.
            if (grantResults.size < 1 || grantResults[0] != 0) {
                Toast.makeText(this, "Permission refusée", Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, RESULT_PICK_IMAGE_CODE)
        }
    }

    companion object {
        /**
         * The same value starts the picker and is matched in onActivityResult, so the two must
         * stay equal.
         */
        val RESULT_PICK_IMAGE_CODE = 1000
    }
}
