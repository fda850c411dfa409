package app.menu

/**
 * An entry as EnumNames.putEntry stores it: a code and its name.
 */
class EntryInfo(val code: Int, val name: String)
