package app.core3

/**
 * A support information entry: its label, the page or text it opens, and the name it is tracked
 * under.
 */
class ActionType(val label: String, val value: String, val trackingName: String)
