// Stand-in for an app class R8 merged into the callbacks; called members only. No job of the app
// reaches the callback that reads it.
package app.data

/**
 * A tappable link: the address it opens.
 */
class LinkItem(val link: String)
