// Stand-in for an appcompat internal that R8 merged into the app's code (a menu shown by a
// cascading popup); called members only. No job of the app reaches it.
package menu

import androidx.appcompat.view.menu.MenuBuilder

/**
 * One [menu] that a CascadingPopup shows.
 */
class PopupInfo(val menu: MenuBuilder)
