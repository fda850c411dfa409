package backend

/** The backend replacement's calls for the app's wallet screens, and the state they keep. */
class WalletCalls(private val backend: Backend) {
    val routes: List<Route> = listOf(
    )
}
