/*
 * A callable that does nothing; PAY_RIDE and FREE_RIDE are separate instances.
 */
package debugsettings

internal class NoOpAction : () -> Unit {
    override fun invoke() {}

    companion object {

        val PAY_RIDE = NoOpAction()

        val FREE_RIDE = NoOpAction()
    }
}
