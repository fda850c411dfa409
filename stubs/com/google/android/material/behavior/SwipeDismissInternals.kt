// Stand-in for an internal of material's SwipeDismissBehavior that its own accessibility dismiss
// action reads and the library keeps to its package (R8 left it under an obfuscated name).
package com.google.android.material.behavior

/** The directions the view may be swiped in (SWIPE_DIRECTION_*). */
val SwipeDismissBehavior<*>.e: Int get() = swipeDirection
