// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

/**
 * Starts a scanner for a view of the given size: sets up its decoder and marks it initialized.
 */
class InitializationThread(private val scanner: CodeScanner, private val width: Int, private val height: Int) : Thread("cs-init") {
    override fun run() {
        synchronized(scanner.initializeLock) {
            val decoder = Decoder(scanner.decodeCallback)
            scanner.decoderHolder = DecoderHolder(decoder)
            scanner.viewWidth = width
            scanner.viewHeight = height
            scanner.initialized = true
            scanner.initializing = false
            scanner.previewActive = true
        }
    }
}
