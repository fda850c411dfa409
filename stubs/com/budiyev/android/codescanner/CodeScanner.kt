// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

import android.content.Context

/**
 * Reads codes seen by its view and hands them to [decodeCallback]. The fields are public because
 * the app sets them directly under [initializeLock].
 */
class CodeScanner(val context: Context, val scannerView: CodeScannerView) {
    val initializeLock = Any()
    @Volatile var cameraId = CAMERA_BACK
    @Volatile var initialized = false
    @Volatile var initializing = false
    @Volatile var initializationRequested = false
    @Volatile var previewActive = false
    var viewWidth = 0
    var viewHeight = 0
    var formats: List<String> = ALL_FORMATS
    var decoderHolder: DecoderHolder? = null
    var autoFocusMode = 0
    var autoFocusEnabled = true
        private set
    var flashEnabled = false
        private set
    var scanMode = 0
    @Volatile var decodeCallback: DecodeCallback? = null
    @Volatile var errorCallback: ErrorCallback? = null

    init {
        scannerView.scanner = this
    }

    fun setAutoFocusEnabled(enabled: Boolean) {
        autoFocusEnabled = enabled
    }

    fun setFlashEnabled(enabled: Boolean) {
        flashEnabled = enabled
    }

    /** Applies the auto focus mode to the camera; with no camera there is nothing to apply. */
    fun applyAutoFocus(enabled: Boolean) {
        autoFocusEnabled = enabled
    }

    /**
     * Starts the preview: initializes the scanner first when it is not yet.
     */
    fun startPreview() {
        synchronized(initializeLock) {
            if (!initialized && !initializing) {
                initializing = true
                initializationRequested = false
                InitializationThread(this, scannerView.width, scannerView.height).run()
            }
            previewActive = true
        }
    }

    fun releaseResources() {
        synchronized(initializeLock) {
            initialized = false
            initializing = false
            previewActive = false
            decoderHolder = null
        }
    }

    /** A code in view: decoded when the preview runs (in scan mode SINGLE, the preview then stops). */
    internal fun decode(text: String) {
        val decoder = synchronized(initializeLock) { if (previewActive) decoderHolder?.decoder else null } ?: return
        if (scanMode == SCAN_MODE_SINGLE) previewActive = false
        decoder.decode(text)
    }

    companion object {
        const val CAMERA_BACK = -1
        const val SCAN_MODE_SINGLE = 0
        @JvmField
        val ALL_FORMATS = listOf("AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128", "DATA_MATRIX", "EAN_8",
            "EAN_13", "ITF", "MAXICODE", "PDF_417", "QR_CODE", "RSS_14", "RSS_EXPANDED", "UPC_A", "UPC_E",
            "UPC_EAN_EXTENSION")
    }
}
