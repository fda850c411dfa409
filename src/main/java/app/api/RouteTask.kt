package app.api

import android.content.Context
import app.booking.ui.CompositeHandler
import app.callback.ResponseHandler
import app.core2.Address2
import app.map.MapRouteFragment
import app.model.PaymentInfo as PersonalEquipment
import app.runtime.collection.IdentityMap
import app.runtime.snapshot.CompositionNode
import runtime.snapshot.DerivedStateImpl
import runtime.snapshot.ObserverNode
import runtime.snapshot.StateHolderNode
import app.util3.Axis
import app.enums.ContactModeUtils
import app.util3.LayoutModifier
import app.util3.LayoutScope
import app.util3.RangeUtils
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import compat.ColorCompat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * A single callable whose behaviour is chosen by caseId. Case 0 parses a JSON results list and
 * sends one follow-up request per parsed item. Case 1 prunes a scope's tracked instances. Case 2
 * draws a dotted polyline on a map fragment. Any other value runs cancel. The untyped target,
 * argument and context are cast differently in each branch, so every caller must pair a caseId
 * with the types that branch expects.
 */
class RouteTask(val target: Any?, val argument: Int, val context: Any?, val caseId: Int) : (Any?) -> Any? {

    /**
     * Takes context before argument and delegates with the order swapped, so both constructors
     * build the same object.
     */
    constructor(target: Any?, context: Any?, argument: Int, caseId: Int) : this(target, argument, context, caseId)

    override fun invoke(any: Any?): Any? {
        when (caseId) {
            0 -> {
                // Neither this cast nor getJSONArray is guarded. Input that is not a JSONObject,
                // or that lacks an array under "results", throws out of invoke before any item is
                // parsed.
                val jsonObject = any as JSONObject
                val results: JSONArray = jsonObject.getJSONArray("results")
                val equipmentList = ArrayList<PersonalEquipment>()
                for (i in 0 until results.length()) {
                    val json = results[i] as JSONObject
                    val personalEquipment = PersonalEquipment()
                    try {
                        personalEquipment.json = json
                        // Each field records its own parse error and falls back to a default value
                        var id: Int? = null
                        try {
                            // isNull is true both for a missing key and for a JSON null value. In
                            // either case id stays null and falls back to -1 with no entry in
                            // errors. Only a present value that getInt cannot convert is recorded
                            // under "id".
                            if (!json.isNull("id")) {
                                id = json.getInt("id")
                            }
                        } catch (jSONException: JSONException) {
                            personalEquipment.errors["id"] = jSONException.toString()
                        }
                        // Example: {"name":"Helmet"} yields id -1, label "Helmet" and description
                        // "", with an empty errors map.
                        personalEquipment.id = id ?: -1
                        var name: String? = null
                        try {
                            if (!json.isNull("name")) {
                                name = json.getString("name")
                            }
                        } catch (jSONException: JSONException) {
                            personalEquipment.errors["name"] = jSONException.toString()
                        }
                        personalEquipment.label = name ?: ""
                        var externalIdentifier: String? = null
                        try {
                            if (!json.isNull("external_identifier")) {
                                externalIdentifier = json.getString("external_identifier")
                            }
                        } catch (jSONException: JSONException) {
                            personalEquipment.errors["external_identifier"] = jSONException.toString()
                        }
                        // The external_identifier value ends up in description, just as name ends
                        // up in label.
                        personalEquipment.description = externalIdentifier ?: ""
                    } catch (jSONException: JSONException) {
                        personalEquipment.errors[jSONException.toString()] = jSONException.printStackTrace().toString()
                    }
                    equipmentList.add(personalEquipment)
                }
                // One output map is shared by all handlers built below. Each CompositeHandler and
                // BookingCallback receives the same map, the full equipment list and the same
                // callback.
                val output = HashMap<String, Any?>()
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Any?) -> Any?
                if (equipmentList.size > 0) {
                    for (equipment in equipmentList) {
                        val equipmentId: Int = equipment.id
                        // Example: argument 7 and equipment id 12 give
                        // "operators/7/personalequipments/12/categories/". An item whose id could
                        // not be read puts -1 in the path.
                        val endpoint: String = String.format("operators/%s/personalequipments/%s/categories/", argument, equipmentId)
                        val booking: CompositeHandler = CompositeHandler(output, equipment, equipmentList, callback, 1)
                        val errorHandler: BookingCallback = BookingCallback(output, equipment, equipmentList, callback)
                        val client = context as ApiClient
                        // Sends one GET per item, with the success handler wrapped in
                        // ResponseHandler and the failure handler in ActionType, both given the
                        // code 16.
                        client.sendGetRequest(1, endpoint, null, null, ResponseHandler(booking, 16), ActionType(errorHandler, 16))
                    }
                } else {
                    callback.invoke(output)
                }
                return Unit
            }
            1 -> {
                val composition = any as ObserverNode
                val scope = target as StateHolderNode
                // Runs only when the scope's token equals argument. Otherwise the scope and the
                // instance map are left untouched.
                if (scope.token == argument) {
                    val trackedInstances = scope.trackedInstances
                    val instances = context as IdentityMap
                    // Also requires that context compares equal to the scope's own tracked map and
                    // that the composition is a CompositionNode, whose observations are updated
                    // below.
                    if (instances == trackedInstances && composition is CompositionNode) {
                        // Compact the instances, dropping those not observed with the current token
                        var writeIndex = 0
                        val length: Int = instances.size
                        for (i in 0 until length) {
                            @Suppress("UNCHECKED_CAST")
                            val objArr: Array<Any?> = instances.keys as Array<Any?>
                            val next = objArr[i] as Any
                            val token = (instances.values as IntArray)[i]
                            // A token other than argument means the object was not observed in
                            // this pass. Its observation for the scope is removed, and a derived
                            // state also loses its dependency entry.
                            if (token != argument) {
                                composition.observations.removeScope(scope, next)
                                val derivedStateImpl = next as? DerivedStateImpl<*>
                                if (derivedStateImpl != null) {
                                    val dependencyMap = scope.trackedDependencies
                                    if (dependencyMap != null) {
                                        // Removes the entry by shifting later keys and values one
                                        // slot left. Example: with size 3 and index 0, slots 1..2
                                        // move to 0..1, slot 2 is nulled and size becomes 2.
                                        val indexOf = dependencyMap.find(derivedStateImpl)
                                        if (indexOf >= 0) {
                                            val size = dependencyMap.size
                                            @Suppress("UNCHECKED_CAST")
                                            val keys = dependencyMap.keys as Array<Any?>
                                            @Suppress("UNCHECKED_CAST")
                                            val values = dependencyMap.values as Array<Any?>
                                            keys.copyInto(keys, indexOf, indexOf + 1, size)
                                            values.copyInto(values, indexOf, indexOf + 1, size)
                                            keys[size - 1] = null
                                            values[size - 1] = null
                                            dependencyMap.size = size - 1
                                        }
                                        // Also runs when the state was not found, so an already
                                        // empty dependency map is replaced by null as well.
                                        if (dependencyMap.size == 0) {
                                            scope.trackedDependencies = null
                                        }
                                    }
                                }
                            } else {
                                // Kept entries slide down to writeIndex in their original order.
                                // Since writeIndex never exceeds i, no unread entry is
                                // overwritten.
                                if (writeIndex != i) {
                                    objArr[writeIndex] = next
                                    (instances.values as IntArray)[writeIndex] = token
                                }
                                writeIndex++
                            }
                        }
                        // Nulls key slots past the new size so removed objects are no longer
                        // referenced. The int values in those slots are left as they are.
                        for (i in writeIndex until instances.size) {
                            (instances.keys as Array<Any?>)[i] = null
                        }
                        instances.size = writeIndex
                        // If no entry survived, the scope drops the map and holds null instead of
                        // an empty one.
                        if (writeIndex == 0) {
                            scope.trackedInstances = null
                        }
                    }
                }
                return Unit
            }
            2 -> {
                // Holds the route points in drawing order, and each element is cast to LatLng
                // below.
                val directions = any as List<*>
                val mapFragment = target as MapRouteFragment
                val polylineOptions: PolylineOptions = PolylineOptions()
                // Sets the stroke pattern to a dot followed by a gap of length 20, repeated along
                // the line.
                val newArrayList: List<PatternItem> = listOf(Dot(), Gap(20f))
                // Ordinals 0 and 1 share one colour resource and ordinal 2 uses another. Any other
                // ordinal throws before anything is drawn.
                val color = when (ContactModeUtils.ordinalOf(argument)) {
                    0, 1 -> {
                        ColorCompat.getColor((context as Context), 2131034946)
                    }
                    2 -> {
                        ColorCompat.getColor((context as Context), 2131034942)
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                polylineOptions.color(color)
                val it = directions.iterator()
                while (it.hasNext()) {
                    polylineOptions.add(it.next() as LatLng)
                }
                // The !! throws if the fragment has no map yet. The new line is added before the
                // old line of the same kind is removed or cleared.
                val addPolyline: Polyline = mapFragment.googleMap!!.addPolyline(polylineOptions)
                addPolyline.setPattern(newArrayList)
                // The ordinal decides which fragment field keeps the new line. Ordinal 0 removes
                // the previous trace line. Ordinal 1 calls clearWalkingPolyline. Ordinal 2 calls
                // clearAllMarkers before storing the new line as the preview.
                when (ContactModeUtils.ordinalOf(argument)) {
                    0 -> {
                        mapFragment.tracePolyline?.remove()
                        mapFragment.tracePolyline = addPolyline
                    }
                    1 -> {
                        mapFragment.clearWalkingPolyline()
                        mapFragment.walkingPolyline = addPolyline
                    }
                    2 -> {
                        mapFragment.clearAllMarkers()
                        mapFragment.previewPolyline = addPolyline
                    }
                }
                return Unit
            }
            else -> {
                // Every caseId outside 0..2, negative values included, treats the input as a
                // LayoutScope and returns cancel's Unit.
                return cancel(any as LayoutScope)
            }
        }
    }

    private fun cancel(layoutScope: LayoutScope) {
        val scheduleEventView = target as LayoutModifier
        val yAxis: Axis = scheduleEventView.axis
        // The maximum is set to argument first, then a current value above it is lowered to
        // argument. This keeps the axis value inside 0..argument before it is read below.
        yAxis.maxState.setIntValue(argument)
        if (yAxis.current() > argument) {
            yAxis.valueState.setValue(argument)
        }
        // Example: with argument 100 and current 30, a reversed view gets 30 - 100 = -70 and a
        // normal one gets -30.
        var i: Int = RangeUtils.clamp(scheduleEventView.axis.current(), 0, argument)
        if (scheduleEventView.reversed) {
            i -= argument
        } else {
            i = -i
        }
        val z: Boolean = scheduleEventView.vertical
        // A vertical view gets the offset on the second coordinate and a horizontal one on the
        // first. For this branch, context must be an Address2.
        LayoutScope.place(layoutScope, context as Address2, if (z) 0 else i, if (z) i else 0)
    }
}
