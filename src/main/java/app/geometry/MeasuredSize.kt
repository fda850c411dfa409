// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a measured size,
// packed as width and height in one Long); called members only. No job of the app reaches it.
package app.geometry

/** The size packed in [packed]. */
class MeasuredSize(val packed: Long)
