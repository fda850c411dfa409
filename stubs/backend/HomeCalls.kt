package backend

import org.json.JSONObject

/** The backend replacement's calls for the app's home screens, and the state they keep. */
class HomeCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        // The home map and the search form (helper home1).
        backend.route("GET operators/*/passengerprofiles", ::getPassengerProfiles),
    )

    // The home map and the search form (helper home1).

    /** The passenger profiles each operator (a territory, by id) offers, set up on first use. */
    val passengerProfiles = HashMap<Int, MutableList<JSONObject>>()

    /** Adults, children and babies, all enabled; the app adds its own accessible-seat profile. */
    fun profilesOf(operatorId: Int): MutableList<JSONObject> = passengerProfiles.getOrPut(operatorId) {
        mutableListOf(
            profile(operatorId * 10 + 1, 1, "ADULT", operatorId, 18, 120),
            profile(operatorId * 10 + 2, 2, "CHILD", operatorId, 4, 17),
            profile(operatorId * 10 + 3, 3, "BABY", operatorId, 0, 3),
        )
    }

    private fun getPassengerProfiles(call: Call): JSONObject =
        backend.results(profilesOf(backend.operator(call).getInt("territory_id")))

    private fun profile(id: Int, type: Int, display: String, operatorId: Int, ageMin: Int, ageMax: Int): JSONObject = JSONObject()
        .put("id", id)
        .put("passenger_type", type)
        .put("passenger_type_display", display)
        .put("operator", operatorId)
        .put("age_min", ageMin)
        .put("age_max", ageMax)
        .put("is_enabled", true)
}
