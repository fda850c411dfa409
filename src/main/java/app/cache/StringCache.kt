/*
 * Keeps a map of string values, with every method guarded by the instance lock; integer ids are
 * stored under their decimal text, so int-keyed and string-keyed calls share entries.
 */
package app.cache

class StringCache {
    private val strings: MutableMap<String, String?>

    constructor() : super() {
        this.strings = HashMap(14)
    }

    constructor(source: StringCache) {
        this.strings = HashMap(14)
        // Copies the entries once, so later changes to either cache stay separate.
        this.strings.putAll(source.strings)
    }

    @Synchronized
    fun getString(id: Int): String? {
        return this.strings[id.toString()]
    }

    @Synchronized
    fun putString(id: Int, value: String?) {
        this.put(id.toString(), value)
    }

    // A null value removes the key; empty values are ignored.
    @Synchronized
    fun put(key: String, value: String?) {
        if (value == null) {
            this.strings.remove(key)
        } else if (value.length > 0) {
            this.strings.put(key, value)
        }
    }

    @Synchronized
    fun putIfAbsent(key: Int, value: String?) {
        // An absent key given null or empty text stays absent.
        if (!this.strings.containsKey(key.toString())) {
            this.putString(key, value)
        }
    }
}
