package app.contacts

/**
 * A link to a legal document: the tag that identifies it when clicked, and its label.
 */
class LegalLink(val tag: String, val label: String)
