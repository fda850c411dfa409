// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

/**
 * Decodes the codes seen and hands each to [callback]; [hints] (such as the possible formats) go
 * to its [reader].
 */
class Decoder(var callback: DecodeCallback?) {
    val hints = HashMap<Any, Any?>()
    val reader = Reader()

    /** Reads codes under the hints it is given. */
    class Reader {
        var hints: Map<Any, Any?> = emptyMap()
            private set

        fun setHints(hints: Map<Any, Any?>) {
            this.hints = HashMap(hints)
        }
    }

    fun decode(text: String) {
        callback?.onDecoded(app.scan.ScanResult(text))
    }
}

/**
 * Holds the running decoder of an initialized scanner.
 */
class DecoderHolder(val decoder: Decoder)
