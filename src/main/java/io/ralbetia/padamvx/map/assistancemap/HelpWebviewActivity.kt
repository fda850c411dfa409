/*
 * Shows a web page or PDF in a WebView titled in the action bar, from one serializable map extra.
 * The companion's webView() builds that map and intent; onCreate() unpacks it into fields, sets up
 * the WebView with a HelpWebviewClient holding the loading dialog, then loads the URL, routing
 * PDFs through an embedded viewer page.
 */
package io.ralbetia.padamvx.map.assistancemap

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import app.util.AppUtils as ActivityHelper
import io.ralbetia.padamvx.R
import app.screen.BaseActivity
import webview.HelpWebviewClient
import java.util.HashMap

/**
 * Help Web view activity
 *
 */
class HelpWebviewActivity : BaseActivity() {

    var resultStartUrl: String? = null
    var resultEndUrl: String? = null
    var isWithResult = false
    override val name: String = "Activity_HELP_WEBVIEW"
    /**
     * Looked up on each access, so it works only after setContentView().
     */
    private val webView: WebView get() = findViewById(R.id.webView)

    private val googleDocsViewerUrl = "https://docs.google.com/viewer?embedded=true&url="

    companion object {

        const val DEFAULT_VALUE = 0

        /**
         * Opens url under title for a result: the page ends with RESULT_OK once it reaches
         * endUrl (from startUrl on, when given).
         */
        fun webView(context: Context, url: String, title: String?, endUrl: String?, startUrl: String?): Intent {
            // onCreate() reads these same keys back, so the names must match on both sides.
            val args = HashMap<String, Any>()
            args["extra-url"] = url
            args["extra-page-title"] = title ?: ""
            args["with-result"] = true
            endUrl?.let { args["result-end-url"] = it }
            startUrl?.let { args["result-start-url"] = it }
            return Intent(context, HelpWebviewActivity::class.java).putExtra("extra-hashmap", args)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_webview)

        // A missing map or a non-String url or title throws here; the optional keys use as? and
        // keep their defaults when absent.
        val args = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        val url: String = args["extra-url"] as String
        val title: String = args["extra-page-title"] as String
        val withResult: Boolean? = args["with-result"] as? Boolean
        if (withResult != null) {
            isWithResult = withResult
        }
        val endUrl: String? = args["result-end-url"] as? String
        if (endUrl != null){
            resultEndUrl = endUrl
        }
        val startUrl: String? = args["result-start-url"] as? String
        if (startUrl != null){
            resultStartUrl = startUrl
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(title)

        val progressDialog = ActivityHelper.showLoadingDialog(this)
        webView.invalidate()
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.webViewClient = HelpWebviewClient(this, progressDialog)

        // PDF files are shown through the Google Docs viewer
        if (url.contains(".pdf")){
            // Uri.encode keeps only ':' and '/' raw, so a.pdf?v=1 becomes a.pdf%3Fv%3D1 and the
            // query stays inside the viewer's url parameter. The check matches ".pdf" anywhere in
            // the string, query included.
            webView.loadUrl(googleDocsViewerUrl + Uri.encode(url, ":/"))
        } else {
            // Wide viewport is set only for direct pages, not for the viewer page.
            webView.settings.useWideViewPort = true
            webView.loadUrl(url)
        }
    }
}
