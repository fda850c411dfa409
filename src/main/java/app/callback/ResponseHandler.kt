/*
 * Converts the answer to one request into the value its caller expects and hands it to the wrapped
 * callback. The constructor fixes `kind`, and that number selects one branch of `invoke`. Most
 * branches cast the input to a `JSONObject`, then either pull one field out or build a list of
 * models from a `results`, `bookings` or similar array. Kinds 1 to 3 call
 * `ServiceLocator.testManager.onResponse()` before forwarding. The larger parsers read each field
 * in its own try block, so a bad field goes into that item's `extras` or `errors` map under the
 * field's name, and the item is still kept with a default value.
 */
package app.callback

import app.model.Category
import app.model.Booking
import app.model.Config
import app.model.Customer
import app.model.Customer2
import app.model.Location2
import app.model.Node
import app.model.Offer
import app.model.Passenger
import app.model.Route
import app.model.Settings2
import app.model.Trip2
import app.model.InAppMessage
import app.model.SeatCategory
import app.model.Waypoint
import app.registry.EnumNames
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.text.TextValue
import app.trip.search.Item
import app.util3.EnumLookup
import app.util3.DateParser
import app.util3.JsonConverter
import app.util2.Callback
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Maps the value received for a request, selected by [kind], into the expected
 * result and passes it on to [callback].
 */
class ResponseHandler(private val callback: Callback, private val kind: Int) : Callback {
    /**
     * Returns `true` for kind 0 and `Unit` for every other kind, and ignores whatever the wrapped
     * callback returns. A missing top-level key or a failed cast throws out of this method, so the
     * wrapped callback never runs for that response.
     */
    override fun invoke(
        param: Any?
    ): Any {
        // Kind 25 declares a loop variable also named `c`, which hides this one inside that loop
        // only.
        val c = callback
        when (kind) {
            0 -> {
                // Both numbers are the name's length: for the name "Paris" the callback gets
                // `TextValue("Paris", 5, 5)`.
                val item = param as Item
                val text = item.name
                val length = text.length
                c.invoke(TextValue(text, length, length))
                return true
            }
            1 -> {
                val json = param as JSONObject
                val testManager = ServiceLocator.testManager
                // The test manager is told about the response before the callback runs, so
                // whatever it does happens first.
                testManager.onResponse()
                c.invoke(json)
            }
            2 -> {
                // The request layer hands on the answer parsed; its text is what this kind reads.
                val text = param.toString()
                val testManager = ServiceLocator.testManager
                testManager.onResponse()
                c.invoke(text)
            }
            3 -> {
                val json = param as JSONObject
                val testManager = ServiceLocator.testManager
                testManager.onResponse()
                c.invoke(json)
            }
            4 -> {
                val json = param as JSONObject
                // The whole response object goes to the `Booking` constructor, with no field
                // picked out first.
                c.invoke(Booking(json))
            }
            5 -> {
                val json = param as JSONObject
                // `getString` throws `JSONException` when "message" is absent, and nothing here
                // catches it.
                c.invoke(json.getString("message"))
            }
            6 -> {
                val json = param as JSONObject
                c.invoke(Offer(json))
            }
            7 -> {
                val json = param as JSONObject
                c.invoke(json)
            }
            8 -> {
                val json = param as JSONObject
                c.invoke(json.getString("message"))
            }
            9 -> {
                val json = param as JSONObject
                // If "results" is missing or is not an array, the exception leaves `invoke` and no
                // partial list is delivered.
                val results = json.getJSONArray("results")
                val passengers = ArrayList<Passenger?>()
                for (i in 0 until results.length()) {
                    val jsonPassenger = results.getJSONObject(i)
                    // Each passenger gets its own fresh `Passenger`, and any read errors are
                    // collected in that passenger's `extras` map.
                    val p = Passenger()
                    val extras = p.extras
                    try {
                        p.json = jsonPassenger
                        val id: String? = try {
                            // `isNull` is true both for an absent key and for an explicit JSON
                            // null, so either gives null without an error entry. Only a value that
                            // is present but cannot be read is recorded.
                            if (!jsonPassenger.isNull("id")) jsonPassenger.getString("id") else null
                        } catch (jsonEx: JSONException) {
                            extras.put("id", jsonEx.toString())
                            null
                        }
                        // A missing id becomes an empty string, while the integer fields below
                        // fall back to -1.
                        p.id = id ?: ""
                        val profile: Int? = try {
                            if (!p.json.isNull("passenger_profile")) jsonPassenger.getInt("passenger_profile") else null
                        } catch (jsonEx: JSONException) {
                            extras.put("passenger_profile", jsonEx.toString())
                            null
                        }
                        p.profileId = profile ?: -1
                        val booking: Int? = try {
                            if (!p.json.isNull("booking")) jsonPassenger.getInt("booking") else null
                        } catch (jsonEx: JSONException) {
                            extras.put("booking", jsonEx.toString())
                            null
                        }
                        p.bookingId = booking ?: -1
                        val typeDisplay: String? = try {
                            if (!p.json.isNull("passenger_type_display")) jsonPassenger.getString("passenger_type_display") else null
                        } catch (jsonEx: JSONException) {
                            extras.put("passenger_type_display", jsonEx.toString())
                            null
                        }
                        p.passengerType = EnumNames.findPassengerIndex(typeDisplay ?: "")
                    } catch (jsonEx: JSONException) {
                        extras.put(jsonEx.toString(), jsonEx.printStackTrace().toString())
                    }
                    // Added even when some fields failed, so the list always has one passenger per
                    // element of `results`.
                    passengers.add(p)
                }
                c.invoke(passengers)
            }
            10 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val offers = ArrayList<app.model.Contact>()
                for (i in 0 until results.length()) {
                    // Every element must be a JSON object; any other element throws
                    // `ClassCastException`, which is not a `JSONException`.
                    offers.add(app.model.Contact(results.get(i) as JSONObject))
                }
                c.invoke(offers)
            }
            11 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                // build fares from results
                val fares = ArrayList<Config?>()
                for (i in 0 until results.length()) {
                    val jObj = results.get(i) as JSONObject
                    // Each fare is built the same way as a passenger in kind 9. A missing or
                    // unreadable number becomes -1 and its error message is stored in `extras`.
                    val f = Config()
                    try {
                        f.json = jObj
                        val id: Int? = try {
                            if (!jObj.isNull("id")) jObj.getInt("id") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("id", jsonEx.toString())
                            null
                        }
                        f.id = id ?: -1
                        val passengerType: Int? = try {
                            if (!f.json.isNull("passenger_type")) jObj.getInt("passenger_type") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("passenger_type", jsonEx.toString())
                            null
                        }
                        f.kind = passengerType ?: -1
                        val typeDisplay: String? = try {
                            if (!f.json.isNull("passenger_type_display")) jObj.getString("passenger_type_display") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("passenger_type_display", jsonEx.toString())
                            null
                        }
                        // passenger_type_display maps to mode, age_min to level, and age_max to
                        // group. Each missing or bad number becomes -1.
                        f.mode = EnumNames.findPassengerIndex(typeDisplay ?: "")
                        val operator: Int? = try {
                            if (!f.json.isNull("operator")) jObj.getInt("operator") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("operator", jsonEx.toString())
                            null
                        }
                        // The "operator" number is stored in `rank`.
                        f.rank = operator ?: -1
                        val ageMin: Int? = try {
                            if (!f.json.isNull("age_min")) jObj.getInt("age_min") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("age_min", jsonEx.toString())
                            null
                        }
                        f.level = ageMin ?: -1
                        val ageMax: Int? = try {
                            if (!f.json.isNull("age_max")) jObj.getInt("age_max") else null
                        } catch (jsonEx: JSONException) {
                            f.extras.put("age_max", jsonEx.toString())
                            null
                        }
                        f.group = ageMax ?: -1
                        var isEnabled: Boolean? = null
                        try {
                            if (!jObj.isNull("is_enabled")) {
                                isEnabled = jObj.getBoolean("is_enabled")
                            }
                        } catch (jsonEx: JSONException) {
                            f.extras.put("is_enabled", jsonEx.toString())
                        }
                        // A missing, null or non-boolean "is_enabled" leaves the fare disabled.
                        f.enabled = (isEnabled ?: false)
                    } catch (jsonEx: JSONException) {
                        f.extras.put(jsonEx.toString(), jsonEx.printStackTrace().toString())
                    }
                    fares.add(f)
                }
                // the fare with the lowest passenger type is locked and ordered first
                fares.filterNotNull().minByOrNull { it.kind }?.apply {
                    // A missing "passenger_type" gives a kind of -1, which beats every real type.
                    // For example, kinds [2, -1, 0] lock the second fare. On a tie, `minByOrNull`
                    // keeps the first fare found, and an empty list locks nothing.
                    locked = true
                    order = 1
                }
                // extra fixed fare appended after the parsed ones
                run {
                    // Appended after the locking step so it can never be the locked fare. Its level
                    // and group sit in the same fields that age_min and age_max fill for parsed
                    // fares.
                    val f = Config()
                    f.kind = 4
                    f.mode = 6
                    f.level = 0
                    f.group = 120
                    // Disabled when the current territory has no access settings.
                    f.enabled = TerritoryManager.current.extras?.access?.enabled11 ?: false
                    // The list handed on therefore always has one more entry than `results`.
                    fares.add(f)
                }
                c.invoke(fares)
            }
            12 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val passengers = ArrayList<Customer?>()
                for (i in 0 until results.length()) {
                    // Each element must be a JSON object, or the cast throws.
                    passengers.add(Customer(results.get(i) as JSONObject))
                }
                c.invoke(passengers)
            }
            13 -> {
                val json = param as JSONObject
                // Throws if "count" is absent or cannot be read as an int.
                val count = json.getInt("count")
                c.invoke(count)
            }
            14 -> {
                val json = param as JSONObject
                val res = json.getJSONArray("cancellation_reasons")
                val reasons = ArrayList<String?>()
                for (i in 0 until res.length()) {
                    // Each reason must already be a JSON string. A number or null in the array
                    // fails the cast and throws `ClassCastException`.
                    reasons.add(res[i] as String)
                }
                c.invoke(reasons)
            }
            15 -> {
                val json = param as JSONObject
                val bookings = json.getJSONArray("bookings")
                val bookingList = ArrayList<Booking?>()
                for (i in 0 until bookings.length()) {
                    bookingList.add(Booking(bookings[i] as JSONObject))
                }
                c.invoke(bookingList)
            }
            16 -> {
                val json = param as JSONObject
                val res = json.getJSONArray("results")
                // Null when the current territory has no extras; then no result can match and an
                // empty list is delivered.
                val fields = TerritoryManager.current.extras?.fields
                val seatCats = ArrayList<SeatCategory?>()
                for (i in 0 until res.length()) {
                    val o = res[i] as JSONObject
                    val id = o.getInt("id")
                    val count = o.getInt("nb_seats")
                    val name = o.getString("category_name")
                    // The match is the territory's own `SeatCategory` object, so the two
                    // assignments below change the shared territory data in place, not a copy.
                    val cat = fields?.find { it.categoryName == name }
                    // Results whose "category_name" has no match are dropped. If two results share
                    // a name, the same object is added twice and holds the values of the later
                    // result.
                    if (cat != null) {
                        cat.categoryId = id
                        cat.seatCount = count
                        seatCats.add(cat)
                    }
                }
                c.invoke(seatCats)
            }
            17 -> {
                val json = param as JSONObject
                // Read as a Double, so an integer balance such as 12 arrives as 12.0.
                val balance = json.getDouble("credit_balance")
                c.invoke(balance)
            }
            18 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val configs = ArrayList<Customer2>()
                for (i in 0 until results.length()) {
                    val o = results.getJSONObject(i)
                    // Each itinerary collects its field errors in `errors`, and the date fields go
                    // through `DateParser.parse`.
                    val offer = Customer2()
                    try {
                        offer.json = o
                        val id: Int? = try {
                            if (!o.isNull("id")) o.getInt("id") else null
                        } catch (jsonEx: JSONException) {
                            offer.errors.put("id", jsonEx.toString())
                            null
                        }
                        offer.id = id ?: -1

                        // An absent or null "departure_datetime" passes an empty string to the
                        // parser instead of null.
                        val departure: String =
                            try {
                                if (!offer.json.isNull("departure_datetime")) o.getString("departure_datetime") else null
                            } catch (jsonEx: JSONException) {
                                offer.errors.put("departure_datetime", jsonEx.toString())
                                null
                            } ?: ""

                        offer.created = DateParser.parse(departure)

                        val arrival: String =
                            try {
                                if (!offer.json.isNull("arrival_datetime")) o.getString("arrival_datetime") else null
                            } catch (jsonEx: JSONException) {
                                offer.errors.put("arrival_datetime", jsonEx.toString())
                                null
                            } ?: ""

                        offer.updated = DateParser.parse(arrival)

                        val duration: Int? =
                            try {
                                if (!offer.json.isNull("duration")) o.getInt("duration") else null
                            } catch (jsonEx: JSONException) {
                                // Unlike the other fields, an unreadable "duration" is dropped
                                // without an entry in `errors`.
                                null
                            }

                        if (duration != null) {
                            // Integer division: 3599 becomes 59, and 3600 becomes 60. With no
                            // duration, `version` keeps its initial value.
                            offer.version = (duration / 60)
                        }

                        val sections: JSONArray? =
                            try {
                                if (!offer.json.isNull("sections")) o.getJSONArray("sections") else null
                            } catch (jsonEx: JSONException) {
                                offer.errors.put("sections", jsonEx.toString())
                                null
                            }

                        if (sections != null) {
                            for (j in 0 until sections.length()) {
                                val sec = sections.getJSONObject(j)
                                // Sections are kept in array order, which the reversed search
                                // below relies on.
                                val source = Trip2(sec)
                                offer.sources.add(source)
                            }
                        }

                        if (offer.sources.isNotEmpty()) {
                            // billing comes from findNonDefaultSource. shipping comes from the
                            // last section whose travel mode is not 1. Either one keeps its
                            // default when nothing matches.
                            offer.findNonDefaultSource()?.departure?.let {
                                offer.billing = it
                            }
                            // Searching the reversed list finds the last qualifying section. With
                            // travel modes [1, 2, 3, 1], the arrival of the mode-3 section becomes
                            // `shipping`.
                            offer.sources.reversed().find { it.travelMode != 1 }?.let { section ->
                                offer.shipping = section.arrival
                            }
                        }
                    } catch (jsonEx: JSONException) {
                        // A non-object entry in "sections" throws from `getJSONObject` and lands
                        // here. Sections parsed before it stay in `sources`, and the itinerary
                        // still goes through the filter below.
                        jsonEx.printStackTrace()
                    }
                    // keep only itineraries with at least one section whose travel mode is not 1
                    if (offer.sources.any { s -> s.travelMode != 1 }) {
                        // An itinerary with no sections, or with only mode-1 sections, is left
                        // out. So the delivered list can be shorter than `results`.
                        configs.add(offer)
                    }
                }
                c.invoke(configs)
            }
            19 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val announcements = ArrayList<InAppMessage?>()
                for (i in 0 until results.length()) {
                    // Each element must be a JSON object, or the cast throws.
                    announcements.add(InAppMessage(results[i] as JSONObject))
                }
                c.invoke(announcements)
            }
            20 -> {
                val json = param as JSONObject
                val bookings = json.getJSONArray("bookings")
                val bookmarks = ArrayList<app.model.Booking2?>()
                for (i in 0 until bookings.length()) {
                    // Reads the "bookings" array like kind 15 but builds `Booking2` objects.
                    bookmarks.add(app.model.Booking2(bookings[i] as JSONObject))
                }
                c.invoke(bookmarks)
            }
            21 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val list = ArrayList<Settings2?>()
                for (i in 0 until results.length()) {
                    val result = results.getJSONObject(i)
                    val n = Settings2()
                    if (result != null) {
                        try {
                            // Unlike kinds 9 and 11, missing fields here keep the values
                            // `Settings2` starts with, not -1 or "".
                            n.json = result
                            val id: Int? = try {
                                if (!n.json.isNull("id")) result.getInt("id") else null
                            } catch (jsonEx: JSONException) {
                                n.extras.put("id", jsonEx.toString())
                                null
                            }
                            n.id = id ?: n.id
                            val label: String? = try {
                                if (!n.json.isNull("notification_group_key")) n.json.getString("notification_group_key") else null
                            } catch (jsonEx: JSONException) {
                                n.extras.put("notification_group_key", jsonEx.toString())
                                null
                            }
                            n.label = label ?: n.label
                            var channels: JSONObject? = null
                            try {
                                if (!n.json.isNull("channels")) {
                                    channels = n.json.getJSONObject("channels")
                                }
                            } catch (jsonEx: JSONException) {
                                n.extras.put("channels", jsonEx.toString())
                            }
                            // When "channels" is absent, `channels` is null and Kotlin's
                            // `toString()` on null yields the text "null", which is what the
                            // converter then receives. The result is cast to a `HashMap` without a
                            // type check on its entries.
                            val flags = JsonConverter().fromJson(
                                n.flags.javaClass,
                                channels.toString()
                            ) as HashMap<String, Boolean>?
                            n.flags = flags ?: n.flags
                        } catch (jsonEx: JSONException) {
                            jsonEx.printStackTrace()
                        }
                    }
                    // Every result element produces one entry, even when some of its fields
                    // failed.
                    list.add(n)
                }
                c.invoke(list)
            }
            22 -> {
                val json = param as JSONObject
                val bookings = json.getJSONArray("bookings")
                val bookingList = ArrayList<Booking?>()
                for (i in 0 until bookings.length()) {
                    // Same handling as kind 15.
                    bookingList.add(Booking(bookings[i] as JSONObject))
                }
                c.invoke(bookingList)
            }
            23 -> {
                val json = param as JSONObject
                // Kinds 5, 8, 23, 27 and the `else` branch all forward only "message".
                c.invoke(json.getString("message"))
            }
            24 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val rides = ArrayList<Route?>()
                for (i in 0 until results.length()) {
                    val result = results.get(i) as JSONObject
                    // Each ride is built with a per-field try. An unreadable field is recorded in
                    // `errors` and replaced by an empty `JSONObject`, so the `Node` and
                    // `Location2` constructors always get an object.
                    val infos = Route()
                    try {
                        infos.json = result
                        val id: Int? = try {
                            if (!result.isNull("id")) result.getInt("id") else null
                        } catch (jsonEx: JSONException) {
                            infos.errors.put("id", jsonEx.toString())
                            null
                        }
                        // A missing id keeps the value `Route` starts with.
                        infos.id = id ?: infos.id

                        val pickup: JSONObject? =
                            try {
                                if (!infos.json.isNull("pickup_node")) result.getJSONObject("pickup_node") else null
                            } catch (jsonEx: JSONException) {
                                infos.errors.put("pickup_node", jsonEx.toString())
                                null
                            }
                        infos.origin = Node(pickup ?: JSONObject())

                        val departure: JSONObject? =
                            try {
                                if (!infos.json.isNull("departure_position")) result.getJSONObject("departure_position") else null
                            } catch (jsonEx: JSONException) {
                                infos.errors.put("departure_position", jsonEx.toString())
                                null
                            }
                        infos.originDetails = Location2(departure ?: JSONObject())

                        val dropoff: JSONObject? =
                            try {
                                if (!infos.json.isNull("dropoff_node")) result.getJSONObject("dropoff_node") else null
                            } catch (jsonEx: JSONException) {
                                infos.errors.put("dropoff_node", jsonEx.toString())
                                null
                            }
                        infos.destination = Node(dropoff ?: JSONObject())

                        var destination: JSONObject? = null

                        try {
                            if (!infos.json.isNull("destination_position")) {
                                destination = result.getJSONObject("destination_position")
                            }
                        } catch (jsonEx: JSONException) {
                            infos.errors.put("destination_position", jsonEx.toString())
                        }

                        infos.destinationDetails = Location2(destination ?: JSONObject())
                        val originDetails = infos.originDetails
                        // The pickup node is used unless the departure position's latitude differs
                        // from the node position's. Only the latitude is compared. The same rule applies to the
                        // drop-off side below.
                        infos.primaryPlace = (if (originDetails == null || infos.origin.position.latitude == originDetails.latitude) infos.origin else originDetails)
                        val destinationDetails = infos.destinationDetails
                        // Latitudes are compared with exact Double equality. A node latitude of
                        // 48.85 against a destination position of 48.86 selects
                        // `destinationDetails`, while equal latitudes with different longitudes
                        // keep the node.
                        infos.secondaryPlace = (if (destinationDetails == null || infos.destination.position.latitude == destinationDetails.latitude) infos.destination else destinationDetails)
                    } catch (jsonEx: JSONException) {
                        jsonEx.printStackTrace()
                    }
                    // The ride is added even if parsing stopped partway, with the fields reached
                    // so far.
                    rides.add(infos)
                }
                c.invoke(rides)
            }
            25 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val infos = ArrayList<Waypoint?>()
                for (i in 0 until results.length()) {
                    val result = results[i] as JSONObject
                    // The `run` block below lets a missing name or missing coordinates end parsing
                    // early with `return@run`. The zone is still added to the list.
                    val zone = Waypoint()
                    try {
                        run {
                            zone.json = result
                            val id: Int? = try {
                                if (!zone.json.isNull("id")) result.getInt("id") else null
                            } catch (jsonEx: JSONException) {
                                zone.errors.put("id", jsonEx.toString())
                                null
                            }
                            zone.id = id ?: zone.id

                            val name: String? = try {
                                if (!zone.json.isNull("name")) result.getString("name") else null
                            } catch (jsonEx: JSONException) {
                                zone.errors.put("name", jsonEx.toString())
                                null
                            }
                            // Without a name, the zone keeps its initial label and gets neither a
                            // category nor points.
                            if (name == null) return@run
                            zone.label = name

                            val type: String? = try {
                                if (!zone.json.isNull("type")) result.getString("type") else null
                            } catch (jsonEx: JSONException) {
                                null
                            }
                            // A missing or unreadable "type" falls back to looking up "standard",
                            // and nothing is recorded in `errors`.
                            zone.category = EnumLookup.find(Category.values(), type ?: "standard")

                            val coordinates: JSONArray? = try {
                                if (!zone.json.isNull("coordinates")) result.getJSONArray("coordinates") else null
                            } catch (jsonEx: JSONException) {
                                zone.errors.put("coordinates", jsonEx.toString())
                                null
                            }
                            // Missing coordinates leave `points` empty. An empty coordinates array
                            // makes `coordinates[0]` throw `JSONException`, which the outer catch
                            // handles, so that zone also ends up without points.
                            if (coordinates == null) return@run

                            // a single [lng, lat] pair or a list of such pairs
                            if (coordinates[0] !is JSONArray) {
                                // Coordinates come as [lng, lat] and LatLng takes (lat, lng), so
                                // the indexes are swapped: [2.35, 48.85] becomes LatLng(48.85,
                                // 2.35). Each value is read as a Double, so a whole number
                                // written without a decimal point is accepted too; a value that
                                // is not a number throws JSONException, which the catch below
                                // handles.
                                zone.points.add(LatLng(coordinates.getDouble(1), coordinates.getDouble(0)))
                            } else {
                                // Here `c` is the Int index and hides the callback until the loop
                                // ends.
                                for (c in 0 until coordinates.length()) {
                                    // Each entry must itself be an array. A non-array entry throws
                                    // `ClassCastException`, which the `JSONException` catch does
                                    // not handle.
                                    val items = coordinates[c] as JSONArray
                                    zone.points.add(LatLng(items.getDouble(1), items.getDouble(0)))
                                }
                            }
                        }
                    } catch (jsonEx: JSONException) {
                        // Points read before the failure stay on the zone.
                        jsonEx.printStackTrace()
                    }
                    infos.add(zone)
                }
                c.invoke(infos)
            }
            26 -> {
                val json = param as JSONObject
                // Throws if "token" is missing, like the "message" branches.
                c.invoke(json.getString("token"))
            }
            27 -> {
                val json = param as JSONObject
                c.invoke(json.getString("message"))
            }
            28 -> {
                val json = param as JSONObject
                val results = json.getJSONArray("results")
                val list = ArrayList<Node?>()
                for (i in 0 until results.length()) {
                    // Each element must be a JSON object, or the cast throws.
                    list.add(Node(results[i] as JSONObject))
                }
                c.invoke(list)
            }
            else -> {
                // Any `kind` not listed above, negative numbers included, is treated as a plain
                // message response.
                val json = param as JSONObject
                c.invoke(json.getString("message"))
            }
        }
        // Reached by every branch except kind 0, which has already returned `true`.
        return Unit
    }
}
