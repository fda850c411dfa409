// Stand-in for an obfuscated internal of Material Components' time picker (the view group that lays
// its children on a circle), which no served package exposes; called member only. No part of the
// app builds one.
package com.google.android.material.timepicker

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** Places every visible child but the one with [centerId] on a circle of [radius] around it. */
class e_2(context: Context, private val centerId: Int) : ConstraintLayout(context) {
    /** The circle's radius in pixels. */
    var radius = 0

    /** Lays the children out again on the circle, evenly spaced. */
    fun m() {
        val children = (0 until childCount).map { getChildAt(it) }
            .filter { it.id != centerId && it.visibility != View.GONE }
        val set = ConstraintSet()
        set.clone(this)
        children.forEachIndexed { i, child ->
            set.constrainCircle(child.id, centerId, radius, 360f * i / children.size)
        }
        set.applyTo(this)
    }
}
