package navigation

/**
 * Stand-in for the library's navigation menu row: a header, a separator or a text item.
 */
interface NavItem
