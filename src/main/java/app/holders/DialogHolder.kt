package app.holders

/**
 * The click target of a button inside a dialog: the dialog it closes.
 */
class DialogHolder(val dialog: Any?)
