// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (the onSizeChanged
// modifier); called members only. No job of the app reaches it.
package app.sizing

import app.geometry.MeasuredSize

/** Calls the callback with each new size; [previousSize] is the last size reported. */
class SizeChangeModifier(private val callback: (MeasuredSize) -> Unit) {
    var previousSize: Long = Long.MIN_VALUE

    fun onSizeChanged(size: MeasuredSize) = callback.invoke(size)
}
