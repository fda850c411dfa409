package backend

/** The backend replacement's calls for the app's rides screens, and the state they keep. */
class RideCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
    )
}
