package backend

/** The backend replacement's calls for the app's account screens, and the state they keep. */
class AccountCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
    )
}
