// Stand-in for a Compose ui internal that R8 merged into the app's code (a transform origin);
// called members only. No job of the app reaches it.
package graphics

import offsets.OffsetPacking

/**
 * The pivot of a layer's transforms, as fractions of its size packed into [packedValue].
 */
class Origin(val packedValue: Long) {
    companion object {
        val CENTER: Origin = Origin(OffsetPacking.pack(0.5f, 0.5f))
    }
}
