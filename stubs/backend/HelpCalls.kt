package backend

import org.json.JSONArray
import org.json.JSONObject

/** The backend replacement's calls for the app's help screens, and the state they keep. */
class HelpCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
        backend.route("GET healthchecks/checks", ::healthChecks),
        backend.route("POST get-search-request", ::getSearchRequest),
        backend.route("GET get-marketing-events", { backend.results(announcements) }),
    )

    /** Stored search requests (SearchRequest JSON with its `proposed_datetimes`), by id. */
    val searchRequests = HashMap<Int, JSONObject>()

    /** The in-app message waiting for each user (by id): sent once, with their next profile. */
    val popups = HashMap<Int, JSONObject>()

    /** The announcements (marketing events, Announcement JSON) every user is sent, first shown first. */
    val announcements = ArrayList<JSONObject>()

    /** The server's health, as the server settings' TEST reads it (any 2xx). */
    private fun healthChecks(call: Call) = JSONObject().put("status", "ok").put("users", backend.users.size)

    /** A search request of the user's, with the proposition the link names among its propositions. */
    private fun getSearchRequest(call: Call): JSONObject {
        backend.user(call)
        val id = call.int("search_request_id") ?: throw ApiError(400, "This field is required.", "search_request_id")
        val propositionId = call.int("customer_proposition_id") ?: throw ApiError(400, "This field is required.", "customer_proposition_id")
        val request = searchRequests[id] ?: throw ApiError(404, "Unknown search request.")
        val propositions = request.optJSONArray("proposed_datetimes") ?: JSONArray()
        if ((0 until propositions.length()).none { propositions.getJSONObject(it).optInt("id") == propositionId })
            throw ApiError(404, "Unknown proposition.")
        return JSONObject().put("reservation_info", request)
    }
}
