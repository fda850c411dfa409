package app.animation

/**
 * Spring step: the share of the remaining distance covered in one step.
 */
class Spring(val stiffness: Float) {
    fun scale(distance: Float): Float = distance * stiffness
}
