package graphics.shape

import android.graphics.PointF

/**
 * Path data of a shape: its curves, the initial point and whether the path is closed.
 */
class ShapeData {
  val curves: ArrayList<Any?> = ArrayList()
  var initialPoint: PointF? = null
  var closed = false

  constructor(initialPoint: PointF?, closed: Boolean, curves: List<Any?>) {
    this.initialPoint = initialPoint
    this.closed = closed
    // Copies the given curves into this instance's own list, so later changes to the passed list
    // don't show here.
    this.curves.addAll(curves)
  }

  constructor() {}

  override fun toString(): String {
    return "ShapeData{" +
        "numCurves=" + curves.size +
        ", closed=" + closed +
        '}'
  }
}
