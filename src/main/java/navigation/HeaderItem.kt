package navigation

/**
 * Stand-in for the library's header row of a navigation menu, always first.
 */
class HeaderItem : NavItem
