/*
 * Holds the tag, optional icon and title of one contact row.
 */
package app.contacts

import android.graphics.drawable.Drawable

class Contact(val tag: String?, val icon: Drawable?, val title: String)
