// Stand-in for a Compose internal copied into the app (the callbacks of a
// tap gesture detector); called members only. No job of the app reaches it.
package input

/**
 * The callbacks a tap detector calls: double tap, long press, press, tap, and one more slot.
 */
class DetectorBlock(val onDoubleTap: Any?, val onLongPress: Any?, val onPress: Any?, val onTap: Any?, val extra: Any?)
