package backend

/** The backend replacement's calls for the app's home screens, and the state they keep. */
class HomeCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
    )
}
