// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

/**
 * Told when the scanner fails (say, no camera).
 */
fun interface ErrorCallback {
    fun onError(error: Throwable)
}
