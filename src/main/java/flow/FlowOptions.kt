// Stand-in for a Compose internal copied into the app (a flow layout's
// options); called members only. No job of the app reaches it.
package flow

/**
 * How a flow layout places its content.
 */
class FlowOptions
