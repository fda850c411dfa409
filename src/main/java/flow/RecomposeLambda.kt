/*
 * Re-runs renderFlow with the captured arguments, passing the stored changed flags with the lowest
 * bit set, so 4 becomes 5.
 */
package flow

import render.renderFlow
import runtime.snapshot.ComposerHolder

class RecomposeLambda(
    private val enabled: Boolean,
    private val content: v8.d_2,
    private val modifier: FlowOptions,
    private val changed: Int
) : Function2<ComposerHolder, Int, Unit> {

    override fun invoke(composer: ComposerHolder, changed: Int) {
        renderFlow(enabled, content, modifier, composer, this.changed or 1)
    }
}
