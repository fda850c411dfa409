/*
 * Applies one result to a SuggestionAdapter source list, then runs the callback, which
 * SuggestionAdapter.search supplies as a republishing StepLambda. Branch 0 keeps the first five
 * items as autocomplete results, branch 1 empties them, and any other branch copies the list into
 * favouritePlaces.
 */
package app.autocomplete

import app.trip.search.Item
import kotlin.jvm.internal.Lambda

class ResultLambda(
    private val adapter: SuggestionAdapter,
    private val callback: () -> Unit,
    private val branch: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (branch) {
            0 -> {
                val list = value as ArrayList<Item>
                adapter.autocompleteResults = ArrayList(
                    list.take(5)
                )
            }

            1 -> {
                value as String
                adapter.autocompleteResults = ArrayList()
            }

            else -> {
                val list = value as ArrayList<Item>
                adapter.favouritePlaces = ArrayList(list)
            }
        }
        callback.invoke()
    }
}
