/*
 * Reports an error message in one of two ways. Mode 0 posts a DispatchRunnable with code 1 to the
 * main looper, which lets callers invoke it from any thread. Any other mode shows an error dialog
 * with an OK button, using host.a as the Context.
 */
package app.ui.events

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.sentry.android.core.performance.c_2
import app.jobs.DispatchRunnable
import app.util.AppUtils
import io.ralbetia.padamvx.R

class ErrorMessageCallback(
    val host: c_2,
    val mode: Int
) : (String, Int) -> Unit {

    override operator fun invoke(p1: String, p2: Int) {
        when (mode) {
            0 -> {
                Handler(Looper.getMainLooper()).post(DispatchRunnable(host, 1, p1));
            }
            else -> {
                val context = host.a as Context
                val string = context.getString(R.string.ACTION_OK)
                AppUtils.showErrorDialog(
                    context, p1, null, string, null, null)
            }
        }
    }
}
