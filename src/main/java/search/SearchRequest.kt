package search

/**
 * A place lookup for the search screen: whether it is for the departure (or else the arrival)
 * and the text typed.
 */
class SearchRequest(val isDeparture: Boolean, val text: String)
