package backend

/** The backend replacement's calls for the app's help screens, and the state they keep. */
class HelpCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
    )
}
