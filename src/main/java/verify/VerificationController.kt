package verify

import java.lang.ref.WeakReference

/**
 * Stand-in for the library controller of a message verification: holds the client that sends the
 * messages, weakly. No part of the app constructs one.
 */
class VerificationController(api: VerificationApi) {
    val apiRef: WeakReference<VerificationApi> = WeakReference(api)
}
