package app.telemetry

import android.os.Handler

/**
 * A handler that runnables are posted to and can be taken back from.
 */
class PendingHandler(@JvmField val handler: Handler)
