// Stand-in for a class missing from the app's code: the contact list of the edit-contacts screen,
// as its row menu listener sees it; called members only.
package contacts

import android.app.Activity

/**
 * The contact list shown by [activity].
 */
class ContactListScreen(val activity: Activity)
