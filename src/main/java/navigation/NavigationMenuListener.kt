package navigation

import app.screen.NavigationItem

/**
 * Receives the choice of a drawer menu row.
 */
interface NavigationMenuListener {
    fun selectMenuItem(navigationItem: NavigationItem, position: Int, title: String?)
}
