package navigation

import app.screen.MenuLabels
import app.screen.NavigationItem
import app.screen.PageIntent

/**
 * Deep-link targets of the drawer activity: a menu entry to select, and the activity to open over it
 * when there is one.
 */
object NavigationTargets {
    val rides: Pair<NavigationItem, PageIntent?> = Pair(MenuLabels.RIDES, null)
    val currentRide: Pair<NavigationItem, PageIntent?> = Pair(MenuLabels.RIDES, MenuLabels.currentRide)
}
