// Stand-in for the code scanner library (com.budiyev.android.codescanner), which is not served and
// reads codes from the device camera. There is no camera here: the view hands on a decoded text the
// way the camera would (CodeScannerView.onCodeDecoded). Only what the app calls is here.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view where the camera preview would be drawn. A code it "sees" goes to its scanner.
 */
class CodeScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal var scanner: CodeScanner? = null

    /**
     * A code was read with this text: the scanner's decoder gets it, as from a camera frame.
     */
    fun onCodeDecoded(text: String) {
        scanner?.decode(text)
    }
}
