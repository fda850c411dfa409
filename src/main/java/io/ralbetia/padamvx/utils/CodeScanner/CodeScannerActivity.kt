/*
 * Shows a camera code scanner once the camera permission is held. onCreate either requests the
 * permission or calls initScanner directly, and onRequestPermissionsResult calls initScanner on a
 * grant or shows a toast otherwise. initScanner builds the scanner controller and sets camera,
 * formats, autofocus, scan mode, flash and callbacks. It holds the controller's initializeLock for
 * each setting that a running initialization or decoder must also receive. onResume and onPause
 * start the preview and release resources only after codeScanner has been assigned.
 */
package io.ralbetia.padamvx.utils.CodeScanner

import androidx.core.app.ActivityCompat as PermissionRequester
import com.budiyev.android.codescanner.CodeScannerView
import androidx.core.content.ContextCompat as PermissionStatus
import decoding.HintType
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import io.ralbetia.padamvx.R
import java.util.Objects
import com.budiyev.android.codescanner.InitializationThread as ScannerInitThread
import com.budiyev.android.codescanner.CodeScanner as ScannerController
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

class CodeScannerActivity : CompatActivity() {
    /**
     * Stays unassigned until initScanner runs, so the lifecycle methods check isInitialized before
     * touching it.
     */
    private lateinit var codeScanner: ScannerController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        // Only PERMISSION_DENIED leads to a request; any other status sets the scanner up at once.
        if (PermissionStatus.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            PermissionRequester.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                PermissionIdentities.CAMERA
            )
        else
            initScanner()
    }

    private fun initScanner() {
        val scannerView: CodeScannerView = findViewById(R.id.scanner_view)
        codeScanner = ScannerController(this, scannerView)

        // Select camera -1, restarting the scanner if its preview was running
        synchronized(codeScanner.initializeLock) {
            // Nothing changes when camera -1 is already selected; otherwise an initialized scanner
            // is released and, if its preview was active, initialized again.
            if (codeScanner.cameraId != -1) {
                codeScanner.cameraId = -1
                if (codeScanner.initialized) {
                    val previewActive = codeScanner.previewActive
                    codeScanner.releaseResources()
                    if (previewActive) {
                        val width = scannerView.width
                        val height = scannerView.height
                        codeScanner.viewWidth = width
                        codeScanner.viewHeight = height
                        // A zero width or height means the view has no size yet, so only
                        // initializationRequested is set instead of starting ScannerInitThread.
                        if (width > 0 && height > 0) {
                            codeScanner.initializing = true
                            codeScanner.initializationRequested = false
                            ScannerInitThread(codeScanner, width, height).start()
                        } else {
                            codeScanner.initializationRequested = true
                        }
                    }
                }
            }
        }

        // Set the formats, also on a decoder that is already running
        val formats = ScannerController.ALL_FORMATS
        synchronized(codeScanner.initializeLock) {
            // requireNonNull throws on null formats before anything is stored.
            codeScanner.formats = Objects.requireNonNull(formats)
            if (codeScanner.initialized) {
                val decoderHolder = codeScanner.decoderHolder
                if (decoderHolder != null) {
                    val decoder = decoderHolder.decoder
                    val hints = decoder.hints
                    // A running decoder keeps its own hint map, so POSSIBLE_FORMATS is updated
                    // there and the map is handed back to its reader.
                    hints[HintType.POSSIBLE_FORMATS] = formats
                    decoder.reader.setHints(hints)
                }
            }
        }

        synchronized(codeScanner.initializeLock) {
            // Autofocus is reapplied immediately only when the scanner is initialized and
            // autofocus is enabled.
            codeScanner.autoFocusMode = 1
            if (codeScanner.initialized && codeScanner.autoFocusEnabled) {
                codeScanner.applyAutoFocus(true)
            }
        }
        codeScanner.scanMode = 1
        codeScanner.setAutoFocusEnabled(true)
        codeScanner.setFlashEnabled(false)

        // Set the decode callback, also on a decoder that is already running
        val decodeCallback = ScanCallback(this)
        synchronized(codeScanner.initializeLock) {
            codeScanner.decodeCallback = decodeCallback
            if (codeScanner.initialized) {
                val decoderHolder = codeScanner.decoderHolder
                if (decoderHolder != null) {
                    decoderHolder.decoder.callback = decodeCallback
                }
            }
        }
        codeScanner.errorCallback = ScanCallback(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the CAMERA request code with a non-empty result whose first entry is granted starts
        // the scanner; every other case, including an empty array, shows the toast.
        if (requestCode == PermissionIdentities.CAMERA && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            initScanner()
        else
            Toast.makeText(this, getString(R.string.error_cant_get_camera_permission), Toast.LENGTH_SHORT)
                .show()
    }

    override fun onResume() {
        super.onResume()
        if (::codeScanner.isInitialized) {
            codeScanner.startPreview()
        }
    }

    override fun onPause() {
        // Resources are released before super.onPause runs.
        if (::codeScanner.isInitialized) {
            codeScanner.releaseResources()
        }
        super.onPause()
    }

    object PermissionIdentities {
        /**
         * The same constant is sent in onCreate and compared in onRequestPermissionsResult.
         */
        const val CAMERA: Int = 123
    }
}
