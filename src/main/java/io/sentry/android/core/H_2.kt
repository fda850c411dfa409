/*
 * Dispatches one of four unrelated jobs from a single Runnable, chosen by the integer kind stored
 * in c, with the four generic slots d, q, x and y cast to whatever that job needs. Kind 0 runs an
 * integration setup under that integration's lock. Kind 1 installs a window callback and a draw
 * listener. Kind 2 turns an HTTP response into an audio data URI or an error. Any other kind
 * records a translation version and reports the outcome through an optional callback.
 */
package io.sentry.android.core

import android.util.Base64
import android.view.View
import android.view.Window
import app.threadlocal.ClassLoaderProvider
import format.describeWithCount
import functions.BinaryAction
import functions.Callback
import http.CallbackHolder
import http.HttpResponse
import io.sentry.D_2
import io.sentry.android.core.internal.util.e_2
import io.sentry.android.core.performance.c_2
import io.sentry.g1_2
import io.sentry.x_2
import app.locale.LocaleBundle
import logging.Logger
import translations.ErrorResult
import translations.FailureResult
import translations.TranslationStore
import translations.VersionResult

class H_2 : Runnable {

    /**
     * Builds a kind-0 task and always fills the second slot with x_2.a.
     */
    constructor(integration: EnvelopeFileObserverIntegration, config: g1_2, location: String) {
        c = 0
        d = integration
        q = x_2.a
        x = config
        y = location
    }

    @JvmField
    val d: Any?
    @JvmField
    val q: Any?
    @JvmField
    val x: Any?
    @JvmField
    val y: Any?
    @JvmField
    val c: Int

    /**
     * The meaning of each slot depends on kind, so the arguments must match the casts in the
     * matching branch of run, or run throws ClassCastException.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        kind: Int
    ) {
        d = first
        q = second
        x = third
        y = fourth
        c = kind
    }

    override fun run() {
        when (c) {
            0 -> {
                val integration = d as EnvelopeFileObserverIntegration
                val instance = q as D_2
                val config = x as g1_2
                val location = y as String
                // The flag test and the call happen under the same lock, so no other code that
                // locks integration.x can change q between them.
                synchronized(integration.x) {
                    if (!integration.q) {
                        integration.i(instance, config, location)
                    }
                }
            }

            1 -> {
                val window = d as Window
                // peekDecorView does not create the decor view, so if the window has none yet,
                // nothing is installed.
                val view: View? = window.peekDecorView()
                if (view != null) {
                    window.callback = q as Window.Callback
                    val listener = e_2(
                        view,
                        x as Runnable
                    )
                    // fails when the last argument is missing
                    y as A_2

                    // The OnDrawListener will fire when the view is being drawn
                    view.viewTreeObserver.addOnDrawListener(listener)
                }
            }

            2 -> {
                val response = d as HttpResponse
                val success = x as Callback
                val failure = y as BinaryAction
                val code = response.code
                // Codes 200 through 206 count as success, so 204 encodes the bytes, while 304 or
                // 404 pass the response message and code to the failure action.
                if (code in 200..206) {
                    val base64Data = Base64.encodeToString(q as ByteArray, Base64.DEFAULT)
                    success.invoke("data:audio/amr;base64,$base64Data")
                } else {
                    val message = response.message
                    failure.invoke(message, code)
                }
            }

            else -> {
                val apiResult = d as ClassLoaderProvider
                val bundle = q as LocaleBundle
                val owner = x as c_2
                // Only a VersionResult stores anything; ErrorResult and FailureResult report
                // false, and any other result type invokes no callback.
                val isVersion = apiResult is VersionResult
                val holder = y as CallbackHolder?
                if (isVersion) {
                    val version = (apiResult as VersionResult).version
                    Logger.log("Store Translations Version $version for ${bundle.describeWithCount()}")
                    val localeHash = bundle.localeTag
                    val store = owner.c as TranslationStore
                    // The version is saved under the bundle's locale tag, so a later version for
                    // the same tag replaces the earlier one.
                    store.preferences.edit().putString(localeHash, version).apply()
                    // Milliseconds are cut to whole seconds, so 12345678 ms is stored as "12345".
                    val timestamp = (System.currentTimeMillis() / 1000L).toString()
                    val property = TranslationStore.properties[0]
                    store.lastUpdate.setValue(property, timestamp)
                    if (holder != null) {
                        (holder.callback as Callback).invoke(true)
                    }
                } else if (apiResult is ErrorResult) {
                    // A null holder means nobody is told the outcome.
                    if (holder != null) {
                        (holder.callback as Callback).invoke(false)
                    }
                } else if (apiResult is FailureResult && holder != null) {
                    (holder.callback as Callback).invoke(false)
                }
            }
        }
    }

}
