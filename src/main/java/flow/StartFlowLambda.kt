/*
 * Starts input detection in the given scope with one detector block built from the same callback
 * source: two Stop handlers with codes 3 and 2, then a SourceAction and a ComposeNode.
 */
package flow

import app.callback.CallbackSource
import app.callback.ComposeNode
import app.callback.SourceAction
import app.callback.Stop
import input.DetectorBlock
import input.InputDetector
import scope.InputScope

class StartFlowLambda(private val source: CallbackSource) {
    suspend operator fun invoke(scope: InputScope) {
        InputDetector.detect(
            DetectorBlock(
                Stop(source, 3),
                Stop(source, 2),
                SourceAction(source, 1),
                ComposeNode(source, 1),
                null
            ),
            scope
        )
    }
}
