// Stand-in for a Compose internal copied into the app (the state of a
// clickable element whose gestures are detected); called members only. No job of the app reaches it.
package app.callback

/**
 * The element whose taps, long presses and presses the detector reports.
 */
open class CallbackSource
