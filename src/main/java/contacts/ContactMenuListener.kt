// Stand-in for a class missing from the app's code: the popup menu listener of a notify-contact
// row; called members only.
package contacts

import app.model.Contact

/**
 * The menu listener of the row at [position] (zero-based) of [screen], showing [contact].
 */
class ContactMenuListener(val screen: ContactListScreen, val contact: Contact, val position: Int)
