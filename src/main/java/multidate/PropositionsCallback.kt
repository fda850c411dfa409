package multidate

/**
 * Screen listing the multi-date propositions: told when they are loaded and when the user goes on.
 */
interface PropositionsCallback {
    fun onPropositionsLoaded()

    fun onContinueClicked()

    fun onNextClicked()
}
