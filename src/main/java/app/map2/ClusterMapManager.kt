/*
 * Sets up clustering of map items on a GoogleMap. The constructor builds the algorithm chain, runs
 * a first refresh with a default renderer, then swaps in a ClusterRenderer and refreshes again.
 * Items enter through updateItems and clearItems under the algorithm's own write lock.
 * refreshClusters starts a fresh ClusterTask at the current zoom, and the camera-idle callback
 * decides when a refresh is needed. clustersAt reads clusters under the algorithm's read lock, and
 * drawClusters hands clusters to the current renderer.
 */
package app.map2

import app.model.Node

import app.map3.DefaultRenderer

import app.algo.CachingAlgorithm
import app.algo.DistanceAlgorithm
import app.algo.ScreenAlgorithm
import app.algo.ScreenAlgorithmAdapter
import app.algo.ViewAlgorithm
import app.cluster.ClusterTask
import com.google.android.gms.maps.model.Marker
import app.cluster.Cluster
import app.markers.MarkerCollection
import app.sync.LockedAlgorithm

import app.payment.ResultDispatcher
import app.telemetry.TelemetryDispatcher
import app.home.map.HomeMapFragment

import android.os.AsyncTask
import android.util.DisplayMetrics

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import io.sentry.T0
import com.google.android.gms.maps.GoogleMap

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

class ClusterMapManager(activity: FragmentActivity, private val cameraSource: GoogleMap, val nodeInMapListener: HomeMapFragment) : GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraIdleListener {
    /**
     * Both marker collections are built on this delegate, and marker and info-window clicks are
     * forwarded to it.
     */
    private val clusterDelegate: T0 = T0(cameraSource)

    /**
     * Guards only the cancel-and-replace of refreshTask; item access uses the algorithm's own lock
     * instead.
     */
    private val lock = ReentrantReadWriteLock()

    val primaryCache: MarkerCollection = MarkerCollection(clusterDelegate)
    val secondaryCache: MarkerCollection = MarkerCollection(clusterDelegate)

    private var renderer: DefaultRenderer = DefaultRenderer(activity, cameraSource, this)
    /**
     * updateItems, clearItems and clustersAt cast this to LockedAlgorithm, so whatever is assigned
     * here must be one, or those calls throw ClassCastException.
     */
    private var clusterAlgorithm: ScreenAlgorithm
    private var refreshTask: ClusterTask

    /**
     * Stays null until the first camera change that does not ask for a recluster, so that first
     * change always refreshes.
     */
    private var lastCameraPosition: CameraPosition? = null

    /**
     * removeClusterItem rebuilds the algorithm's items from these keys; the values are not read in
     * this class.
     */
    var nodesHashMap: HashMap<Node, Any> = hashMapOf()

    private var telemetryDispatcher: TelemetryDispatcher? = null

    private var resultDispatcher: ResultDispatcher? = null

    private val TAG: String = ClusterMapManager::class.java.getSimpleName()

    init {
        val distanceAlgorithm = DistanceAlgorithm()
        val cachingAlgorithm = CachingAlgorithm(distanceAlgorithm)
        val screenAdapter = ScreenAlgorithmAdapter()
        screenAdapter.algorithm = cachingAlgorithm
        clusterAlgorithm = screenAdapter
        refreshTask = ClusterTask(this)
        renderer.attach()

        // Width and height come from the default display in pixels, and ViewAlgorithm uses them as
        // its view size.
        var viewportHeight = 0
        var viewport = 0
        val metrics = DisplayMetrics()
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewport = metrics.widthPixels;
        viewportHeight = metrics.heightPixels;
        val viewAlgorithm = ViewAlgorithm()
        viewAlgorithm.viewWidth = viewport
        viewAlgorithm.viewHeight = viewportHeight
        // Items are copied out of the current algorithm before the field is switched, so nothing
        // already added is dropped by the swap.
        viewAlgorithm.lock.writeLock().lock()
        try {
            viewAlgorithm.addItems(clusterAlgorithm.getItems())
            clusterAlgorithm = viewAlgorithm
        } finally {
            viewAlgorithm.unlock()
        }

        if(clusterAlgorithm.shouldRecluster()) {
            clusterAlgorithm.onCameraChange(cameraSource.cameraPosition)
        }

        this.refreshClusters()

        val clusterRenderer = ClusterRenderer(activity, cameraSource, this)
        val previousRenderer = renderer
        previousRenderer.telemetryDispatcher = null
        previousRenderer.resultDispatcher = null

        primaryCache.clear()
        secondaryCache.clear()
        // Detach the listeners the previous renderer left on its manager's collections
        val previousManager = previousRenderer.clusterManager
        previousManager.secondaryCache.apply {
            clickListener = null
            infoWindowListener = null
        }
        previousManager.primaryCache.apply {
            clickListener = null
            infoWindowListener = null
        }

        renderer = clusterRenderer
        clusterRenderer.attach()

        renderer.telemetryDispatcher = telemetryDispatcher
        renderer.resultDispatcher = resultDispatcher

        this.refreshClusters()

        // This dispatcher is created only after the second refresh. The renderer gets it now,
        // while the lines above passed the field's earlier value along.
        resultDispatcher = ResultDispatcher(1, this)
        renderer.resultDispatcher = resultDispatcher
    }

    /**
     * Adds to the existing items without replacing them and does not redraw; callers call
     * clearItems first to replace the set, and refreshClusters to show it.
     */
    fun updateItems(items: ArrayList<ClusterItem>) {
        (clusterAlgorithm as LockedAlgorithm).lock.writeLock().lock()
        try {
            clusterAlgorithm.addItems(items)
        } finally {
            (clusterAlgorithm as LockedAlgorithm).unlock()
        }
    }

    fun clearItems() {
        (clusterAlgorithm as LockedAlgorithm).lock.writeLock().lock()
        try {
            clusterAlgorithm.clearItems()
        } finally {
            (clusterAlgorithm as LockedAlgorithm).unlock()
        }
    }

    fun refreshClusters() {
        lock.writeLock().lock()
        try {
            // A new task is made on every call because an AsyncTask can run only once. The write
            // lock makes the cancel and the replacement one step, so concurrent calls leave only
            // the latest task running.
            refreshTask.cancel(true)
            refreshTask = ClusterTask(this)
            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cameraSource.cameraPosition.zoom)
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun onCameraChanged() {
        val activity: Any = renderer
        if(activity is ClusterMapManager) activity.onCameraChanged()

        // A recluster request refreshes at once. Otherwise a refresh happens only when the zoom
        // differs from the last recorded one: with 12 recorded, a move at zoom 12 returns early,
        // while zoom 13 records the new position and refreshes.
        clusterAlgorithm.onCameraChange(cameraSource.cameraPosition)
        if(clusterAlgorithm.shouldRecluster()) {
            this.refreshClusters()
        } else {
            val position = lastCameraPosition
            if(position != null && position.zoom == cameraSource.cameraPosition.zoom) return
            lastCameraPosition =  cameraSource.cameraPosition
            this.refreshClusters()
        }

    }

    fun removeClusterItem(node: Node) {
        // Nodes are matched by name, so every node with that name is removed. Two nodes both named
        // "A" would both go.
        nodesHashMap.keys.removeAll { it.name == node.name }
        val items = nodesHashMap.filterKeys { it.name != node.name}.map { entry ->
            ClusterItem(entry.key.name, LatLng(entry.key.position.latitude, entry.key.position.longitude), entry.key)
        }

        // The algorithm is emptied and refilled from the remaining nodes, then redrawn.
        clearItems()
        updateItems(ArrayList(items))
        refreshClusters()
    }

    override fun onInfoWindowClick(lambdaBase: Marker) {
        clusterDelegate.i(lambdaBase)
    }

    override fun onMarkerClick(lambdaBase: Marker): Boolean {
        // GoogleMap treats a true result as a handled click and skips its default behaviour of
        // centring the marker and opening its info window.
        return clusterDelegate.l(lambdaBase)
    }

    /** Heard when the camera stops moving. */
    override fun onCameraIdle() = onCameraChanged()

    /**
     * The listener of clicks on cluster markers; the renderer hands it the clicks.
     */
    var markerClickListener: TelemetryDispatcher?
        get() = telemetryDispatcher
        set(listener) {
            telemetryDispatcher = listener
            // The renderer is kept in step so it hands clicks to the listener that is set here.
            renderer.telemetryDispatcher = listener
        }

    /** The collection the cluster markers are drawn in. */
    val markers: MarkerCollection get() = secondaryCache

    /** The clusters the algorithm gives for zoom, read under its read lock. */
    fun clustersAt(zoom: Float): Set<Cluster> {
        // A local copy makes sure the read lock is released on the same algorithm it was taken on,
        // even if the field changes in between.
        val algorithm = clusterAlgorithm
        (algorithm as LockedAlgorithm).lock.readLock().lock()
        try {
            return algorithm.getClusters(zoom)
        } finally {
            algorithm.lock.readLock().unlock()
        }
    }

    /** Has the renderer draw clusters in place of the previous ones. */
    fun drawClusters(clusters: Set<Cluster>) {
        renderer.onClustersChanged(clusters)
    }
}
