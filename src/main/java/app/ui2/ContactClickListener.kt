/*
 * Handles clicks on the contact feedback screen. Type 0 opens the system image picker once
 * read-storage permission is held, and any other type shows a placeholder toast. The picked image
 * returns to the activity's onActivityResult with request code 1000.
 */
package app.ui2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import io.ralbetia.padamvx.contact.ContactFeedbackActivity

class ContactClickListener(
    private val activity: ContactFeedbackActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // Any state other than PERMISSION_DENIED counts as granted.
                val permission = activity
                    .checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_DENIED

                if (!permission) {
                    // Only the permission request is made here, and its answer goes to the
                    // activity's onRequestPermissionsResult with code 1001. The user must tap
                    // again to open the picker.
                    activity.requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        1001
                    )
                } else {
                    val photoPickerIntent = Intent(Intent.ACTION_PICK)
                    photoPickerIntent.type = "image/*"
                    activity.startActivityForResult(photoPickerIntent, 1000)
                }
            }


            else -> Toast.makeText(activity, "Not implemented yet, stay tuned ;)", Toast.LENGTH_SHORT).show()
        }
    }
}
