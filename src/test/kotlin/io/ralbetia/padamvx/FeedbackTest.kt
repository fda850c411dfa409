/*
 * Checks the feedback screen's screenshot attachment and its send button. GalleryProvider answers
 * queries under the gallery.test authority with one display name built from the URI's last path
 * segment, so the name the screen shows for a picked file can be predicted. The first test drives,
 * in order, the permission request, the pick intent and the returned result. The second sends one
 * down and up pair of touches and counts the toasts.
 */
package io.ralbetia.padamvx

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import io.ralbetia.padamvx.contact.ContactFeedbackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The gallery's images, as the picker hands them back: a name for each. */
class GalleryProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Projection, selection and sort are ignored: every query yields a one-row cursor, so a URI
     * ending in screenshot-1 gives the name screenshot-1.png.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment + ".png")) }
    override fun getType(uri: Uri) = "image/png"
    /**
     * Writes are not supported here: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun aScreenshotIsPickedFromTheGalleryAndItsNameShown() {
        // Registers the provider under the authority that the result URI below uses, so the
        // screen's name lookup for the picked image reaches it.
        Robolectric.setupContentProvider(GalleryProvider::class.java, "gallery.test")
        val screen = Robolectric.buildActivity(ContactFeedbackActivity::class.java).setup().get()
        val pick = screen.findViewById<View>(R.id.tv_feedback_link_for_platform_settings)

        // Without access to the pictures, the screen asks for it first.
        pick.performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(1001, asked.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // The permission must be granted before the result is replayed; 0 in the grant array is
        // PackageManager.PERMISSION_GRANTED, and with it the screen goes on to start the picker.
        shadowOf(host.context as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.onRequestPermissionsResult(1001, asked.requestedPermissions, intArrayOf(0))

        // The picker is started for a result, so it is read from the result queue, not the plain
        // started-activity queue.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(ContactFeedbackActivity.RESULT_PICK_IMAGE_CODE, picker.requestCode)
        // receiveResult delivers the picker's answer as if the gallery had returned this URI; the
        // screen then asks the provider for the file name.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/screenshot-1")))
        assertEquals("screenshot-1.png", screen.findViewById<TextView>(R.id.tv_feedback_file_name).text.toString())

        screen.findViewById<View>(R.id.send_btn).performClick()
        assertEquals("Not implemented yet, stay tuned ;)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneTapOnTheSendButtonSendsOnce() {
        val screen = Robolectric.buildActivity(ContactFeedbackActivity::class.java).setup().get()
        val send = screen.findViewById<View>(R.id.send_btn)
        // Dispatching raw down and up events reaches the button as a real tap does; after idling,
        // exactly one toast must have been shown.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            send.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        host.idle()
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
