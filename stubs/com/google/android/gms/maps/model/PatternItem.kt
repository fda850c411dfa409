// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * One step of a stroke pattern. The types are those of the real SDK: 0 dash, 1 dot, 2 gap; dashes
 * and gaps have a length in pixels, dots none.
 */
open class PatternItem(private val type: Int, private val length: Float?) {

    override fun equals(other: Any?): Boolean =
        other is PatternItem && type == other.type && length == other.length

    override fun hashCode(): Int = 31 * type + (length?.hashCode() ?: 0)

    override fun toString(): String = "[PatternItem: type=$type length=$length]"
}

class Dot : PatternItem(1, null)

/** A negative length counts as 0. */
class Gap(length: Float) : PatternItem(2, maxOf(length, 0f)) {
    @JvmField
    val length: Float = maxOf(length, 0f)
}
