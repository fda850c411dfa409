// Stand-in for an app class R8 merged into the callbacks; called members only. No job of the app
// reaches the callback that reads it.
package app.screen

import android.app.Activity

/**
 * Drives one screen of [activity].
 */
open class ScreenController(val activity: Activity)
