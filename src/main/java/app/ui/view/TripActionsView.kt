/*
 * Wraps a View as a TripActions that declares no members of its own.
 */
package app.ui.view

import android.view.View

class TripActionsView(val view: View) : TripActions {
}
