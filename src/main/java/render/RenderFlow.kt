// Stand-in for a Compose internal copied into the app (a flow layout);
// called members only. No job of the app reaches it.
package render

import flow.FlowOptions
import runtime.snapshot.ComposerHolder

/**
 * Lays content out in a flow when enabled; nothing is drawn without the Compose runtime.
 */
fun renderFlow(enabled: Boolean, content: v8.d_2, modifier: FlowOptions, composer: ComposerHolder, changed: Int) {}
