package io.ralbetia.padamvx.utils.CodeScanner

import app.jobs.DispatchRunnable
import app.scan.ScanResult
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback

/**
 * The scanner's callbacks for CodeScannerActivity: a decoded code goes to the boarding check, an
 * error to a toast, both on the main thread.
 */
class ScanCallback(val activity: CodeScannerActivity) : DecodeCallback, ErrorCallback {
    override fun onDecoded(result: ScanResult) {
        activity.runOnUiThread(DispatchRunnable(result, 3, activity))
    }

    override fun onError(error: Throwable) {
        activity.runOnUiThread(DispatchRunnable(activity, 4, error.message ?: error.toString()))
    }
}
