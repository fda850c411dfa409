package io.ralbetia.padamvx

import app.home.map.HomeMapFragment
import app.model.Node
import app.registry.ServiceLocator
import app.trip.search.SearchState
import backend.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RideSearchTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** A new account of our own, signed in, on the riverside territory. */
    private fun signedInUser(): User {
        val backend = host.backend
        val user = synchronized(backend.users) {
            val id = backend.users.maxOf { it.id } + 1
            User(id, "rider$id@example.com", "secret123", "Rider", "Number$id", "+3360000$id", "riverside").also { backend.users.add(it) }
        }
        host.signIn(user.email, user.password)
        host.chooseTerritory("riverside")
        return user
    }

    private fun node(id: Int) = Node(host.backend.nodes.first { it.getInt("id") == id })

    private fun homeWithEnds(from: Int, to: Int): Pair<MainActivity, HomeMapFragment> {
        val main = host.launch(MainActivity::class.java)
        assertTrue(host.idleUntil { main.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment })
        val home = main.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment
        val presenter = ServiceLocator.getApiClient()
        presenter.searchModel.departure = node(from)
        presenter.searchModel.destination = node(to)
        presenter.notifyView()
        host.idle()
        return main to home
    }

    @Test
    fun searchingFromTheHomeSheetShowsTheProposedRides() {
        signedInUser()
        val (main, _) = homeWithEnds(101, 103)
        assertEquals(SearchState.PARAMETERS_SET, ServiceLocator.getApiClient().state)

        main.findViewById<android.view.View>(R.id.btn_search_rides).performClick()

        assertTrue(host.idleUntil { ServiceLocator.getApiClient().state == SearchState.PROPOSITIONS })
        val propositions = ServiceLocator.getApiClient().selectedRequest.propositions
        assertEquals(3, propositions.size)
    }
}
