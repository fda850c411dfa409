// Stand-in for a Compose runtime internal that R8 merged into the app's code (a placeable); called members
// only. No job of the app reaches it.
package app.core2

/**
 * Measured content, at the position it was last placed.
 */
class Address2 {
    var x: Int = 0
    var y: Int = 0
}
