package callbacks

/**
 * What runs once the suggestion list has been rebuilt; step tells which source had finished.
 */
class SuggestionStep(private val action: () -> Unit, val step: Int) : () -> Unit {
    override fun invoke() {
        action()
    }
}
