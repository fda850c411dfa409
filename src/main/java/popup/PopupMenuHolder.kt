// Stand-in for a class missing from the app's code: a popup menu and the listener of its items;
// called members only.
package popup

/**
 * Holds the item [listener] of a popup menu.
 */
class PopupMenuHolder(val listener: Any?)
