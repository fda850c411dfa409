package app.algo

import app.cluster.Cluster
import com.google.android.gms.maps.model.CameraPosition
import kotlin.math.abs
import kotlin.math.pow

/**
 * Clusters only the stops in view: those within the view's size (viewWidth by viewHeight pixels)
 * around the camera's target, with half a screen more on every side, so every camera move calls for
 * new clusters.
 */
class ViewAlgorithm : DistanceAlgorithm(), ScreenAlgorithm {
    var viewWidth = 0
    var viewHeight = 0

    private var camera: CameraPosition? = null

    override fun shouldRecluster(): Boolean = true

    override fun onCameraChange(position: CameraPosition) {
        camera = position
    }

    override fun getClusters(zoom: Float): Set<Cluster> {
        val camera = camera ?: return clusterOf(items, zoom)
        val (cx, cy) = worldPoint(camera.target)
        // The share of the world's width one pixel covers at this zoom; the world is 256 wide at 0.
        val scale = 1 / (256 * 2.0.pow(zoom.toDouble()))
        val halfWidth = viewWidth * scale
        val halfHeight = viewHeight * scale
        val visible = items.filter { item ->
            val position = item.position ?: return@filter false
            val (x, y) = worldPoint(position)
            // Across the antimeridian the shorter way round counts.
            val dx = abs(x - cx).let { minOf(it, 1 - it) }
            dx <= halfWidth && abs(y - cy) <= halfHeight
        }
        return clusterOf(visible, zoom)
    }
}
