/*
 * Watches page loads in HelpWebviewActivity's web view. Each finished page sets the action bar
 * subtitle to its URL, reloads when the page title is empty, and otherwise dismisses the dialog.
 * When the activity expects a result, a URL starting with resultEndUrl sets RESULT_OK (-1) and
 * finishes, and any other page sets 0. Separately, a navigation whose authority equals
 * resultStartUrl also sets -1 and finishes.
 */
package webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity

class HelpWebviewClient(
    val activity: HelpWebviewActivity,
    val dialog: AlertDialog
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {

        activity.supportActionBar!!.setSubtitle(url)

        // An empty title triggers a reload and leaves the dialog open, so a page whose title stays
        // empty reloads again on every finish.
        if (view.getTitle() == "") {
            view.reload()
        } else {
            dialog.dismiss()
        }

        if (activity.isWithResult) {
            Uri.parse(url)
            if (!activity.resultEndUrl.isNullOrEmpty()
                && url.startsWith(activity.resultEndUrl.toString())
            ) {
                activity.setResult(-1)
                activity.finish()
            } else {
                activity.setResult(0)
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val authority = request?.url?.authority
        // Only the authority (host and port) is compared, case-sensitively. A null authority
        // matches only a null resultStartUrl.
        if (authority.equals(activity.resultStartUrl, false)) {
            activity.setResult(-1)
            activity.finish()
        }
        // The super result still decides the loading, so finishing the activity does not cancel
        // this navigation here.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
