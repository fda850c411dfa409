package webview

import P8.n_2
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import h.i
import helpers.AppUtils as AppUtils2
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity

class HelpWebviewClient(
    val activity: HelpWebviewActivity,
    val dialog: i
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {

        activity.getSupportActionBar()!!.x(url)

        if (view.getTitle() == "") {
            view.reload()
        } else {
            dialog.dismiss()
        }

        if (activity.returnResult) {
            Uri.parse(url)
            if (AppUtils2.isNotEmpty(activity.successUrl)
                && n_2.Q(url, activity.successUrl.toString())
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
        if (n_2.R(authority, activity.successAuthority, false)) {
            activity.setResult(-1)
            activity.finish()
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
