// Stand-in for a Compose runtime internal that R8 merged into the app's code (a recompose scope); called members
// only. No job of the app reaches it.
package runtime.snapshot


/**
 * A recompose scope: the token of its last composition, the instances it read with the token each
 * was read under, the derived states it depends on, and how to recompose it.
 */
open class StateHolderNode {
    var token: Int = 0
    var trackedInstances: Any? = null
    var trackedDependencies: DependencyMap? = null
    var updateScope: Any? = null

    /** Derived states and the values they had: parallel arrays, the first [size] entries used. */
    class DependencyMap {
        var keys: Any = arrayOfNulls<Any?>(4)
        var values: Any = arrayOfNulls<Any?>(4)
        var size: Int = 0

        /** The index of key, or -1. */
        fun find(key: Any?): Int {
            @Suppress("UNCHECKED_CAST")
            val array = keys as Array<Any?>
            for (index in 0 until size) {
                if (array[index] === key) return index
            }
            return -1
        }
    }
}
