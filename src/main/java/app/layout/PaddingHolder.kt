// Stand-in for a Compose layout internal that R8 merged into the app's callbacks (a padding
// modifier); called members only. No job of the app reaches it.
package app.layout

/**
 * Pads its content by [padding].
 */
class PaddingHolder(val padding: Padding) {
    /** Padding on each side, in dp; start and end follow the layout direction. */
    class Padding(val start: Float, val top: Float, val end: Float, val bottom: Float)
}
