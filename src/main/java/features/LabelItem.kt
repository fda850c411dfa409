package features

/**
 * A labelled link: text is the address opened when it is tapped.
 */
class LabelItem(val text: String)
