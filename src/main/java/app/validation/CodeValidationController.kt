// Stand-in for an app class R8 merged into the callbacks; called members only. No job of the app
// reaches the callback that reads it.
package app.validation

import android.view.View

/**
 * Drives a code entry form shown in [view].
 */
open class CodeValidationController(val view: View?)
