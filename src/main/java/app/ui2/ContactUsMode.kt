/*
 * Holds one contact option: label, number, address or URL, and kind.
 */
package app.ui2

data class ContactUsMode(
  val name: String,
  val value: String,
  val type: ContactType
)
