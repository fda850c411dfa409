/*
 * Checks what the help web page screen loads and how it ends. page builds an intent with the URL
 * and title inside a hash map extra, and open builds and sets up the activity from it. The first
 * test reads the action bar title and the web view's last loaded URL, including the viewer URL
 * used for a PDF. The second calls the screen's WebViewClient directly with finished pages and
 * checks that the result turns OK only on the success address with a query appended.
 */
package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpWebviewTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun open(intent: Intent): HelpWebviewActivity = Robolectric.buildActivity(HelpWebviewActivity::class.java, intent).setup().get()

    private fun page(url: String, title: String) = Intent(host.context, HelpWebviewActivity::class.java)
        .putExtra("extra-hashmap", hashMapOf<String, Any>("extra-url" to url, "extra-page-title" to title))

    @Test
    fun aHelpPageIsShownUnderItsTitleAndAPdfThroughTheDocumentViewer() {
        val help = open(page("https://help.example/schedules", "Schedules"))
        assertEquals("Schedules", help.supportActionBar!!.title.toString())
        assertEquals("https://help.example/schedules", shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val pdf = open(page("https://help.example/fares.pdf", "Fares"))
        // The PDF address is not loaded as is but wrapped into the embedded viewer URL, passed
        // unencoded as its url parameter.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=https://help.example/fares.pdf",
            shadowOf(pdf.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aPageOpenedForAResultEndsOkOnceItReachesTheSuccessUrl() {
        val page = open(HelpWebviewActivity.webView(host.context, "https://pay.example/start", "Payment",
            "https://pay.example/done", "return.example"))
        val webView = page.findViewById<WebView>(R.id.webView)
        val client = shadowOf(webView).webViewClient

        // A finished page other than the success address leaves the screen open, with the default
        // canceled result.
        client.onPageFinished(webView, "https://pay.example/step-2")
        assertFalse(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)

        // The query string does not stop the match: the page still counts as the success address,
        // and the screen finishes with RESULT_OK.
        client.onPageFinished(webView, "https://pay.example/done?order=5")
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
