package navigation

import menu.MenuItemData

/**
 * Stand-in for the library's row of one menu item; needsEmptyIcon keeps icon space in an icon-less
 * row of a group with icons.
 */
class TextItem(val menuItem: MenuItemData) : NavItem {
    var needsEmptyIcon = false
}
