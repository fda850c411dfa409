package navigation

/**
 * Stand-in for the library's separator row of a navigation menu, with its vertical padding.
 */
class SeparatorItem(val paddingTop: Int, val paddingBottom: Int) : NavItem
