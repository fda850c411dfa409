package io.ralbetia.padamvx.utils

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout managers for lists nested in scrolling screens.
 */
class CustomLayoutManager {
    /**
     * Linear layout in [orientation] that never scrolls itself, so the enclosing view scrolls
     * the whole list.
     */
    class NoScrollLinearLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {
        override fun canScrollVertically(): Boolean = false

        override fun canScrollHorizontally(): Boolean = false
    }
}
