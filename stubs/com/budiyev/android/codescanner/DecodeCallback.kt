// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

import app.scan.ScanResult

/**
 * Told of each code decoded (on the decoder's thread).
 */
fun interface DecodeCallback {
    fun onDecoded(result: ScanResult)
}
