/*
 * Republishes a SuggestionAdapter's combined list by passing SuggestionAdapter.publishResults a
 * SuggestionStep built from the wrapped action and a code derived from the branch. Branches 0 to 7
 * give codes 3 to 10, so branch 4 gives 7; any other branch gives 11.
 */
package app.autocomplete

import callbacks.SuggestionStep
import kotlin.jvm.internal.Lambda

class StepLambda(
    private val adapter: SuggestionAdapter,
    private val action: () -> Unit,
    private val branch: Int
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        SuggestionAdapter.publishResults(
            adapter,
            when (branch) {
                0 -> SuggestionStep(action, 3)
                1 -> SuggestionStep(action, 4)
                2 -> SuggestionStep(action, 5)
                3 -> SuggestionStep(action, 6)
                4 -> SuggestionStep(action, 7)
                5 -> SuggestionStep(action, 8)
                6 -> SuggestionStep(action, 9)
                7 -> SuggestionStep(action, 10)
                else -> SuggestionStep(action, 11)
            }
        )
    }
}
