package io.ralbetia.padamvx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as its user starts it, in Robolectric, against the backend replacement: the app's
 * server setting points at the backend, and each screen the app opens is started in turn.
 */
class AppHost(val backend: Backend = shared) {
    companion object {
        /** One backend for the whole run: the app's registry outlives a single test. */
        val shared: Backend by lazy { Backend().start() }
    }

    val context: Context = RuntimeEnvironment.getApplication()

    /** The controller of each screen [launch] started, to take it through its lifecycle as the system would. */
    val controllers = HashMap<Activity, ActivityController<out Activity>>()

    init {
        // A new start is a new process: the app's singletons begin empty.
        app.territory.TerritoryManager.current = app.settings2.Territory()
        app.territory.TerritoryManager.territories = ArrayList()
        app.registry.ServiceLocator.profileHolder = null
        (tutorial.ShowCaseManager.queue.items as java.util.LinkedList<*>).clear()
        tutorial.ShowCaseManager.queue.current = null
        context.getSharedPreferences("user_storage", Context.MODE_PRIVATE).edit()
            .putString("SERVER_URL", backend.url)
            .commit()
    }

    /**
     * Signs [email] in on the backend and keeps the token as the app keeps it for this server, so
     * the app starts signed in.
     */
    fun signIn(email: String, password: String) {
        val connection = java.net.URL(backend.url + "/api/signin").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write(org.json.JSONObject().put("email", email).put("password", password).toString().toByteArray())
        }
        val token = org.json.JSONObject(connection.inputStream.bufferedReader().readText()).getString("token")
        context.getSharedPreferences("user_storage", Context.MODE_PRIVATE).edit()
            .putString("TOKEN_DICTIONARY", org.json.JSONObject().put(backend.url, token).toString())
            .commit()
    }

    /**
     * Keeps [key] as the territory the user chose on an earlier start, as the app stores it.
     */
    fun chooseTerritory(key: String) {
        val territory = backend.territories.first { it.getString("territory_key") == key }
        context.getSharedPreferences("user_storage", Context.MODE_PRIVATE).edit()
            .putString("app_current_territory_parameters", territory.toString())
            .commit()
    }

    /**
     * Starts the launcher screen and follows the screens it opens until one of [target] is shown.
     */
    fun <T : Activity> launch(target: Class<T>, timeoutMillis: Long = 20000): T {
        var current: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            if (target.isInstance(current)) {
                idleUntil(1000) { false }
                return target.cast(current)
            }
            val next = nextStarted(current)
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                current = Robolectric.buildActivity(type, next).setup().also { controllers[it.get()] = it }.get()
            } else {
                idle()
                Thread.sleep(20)
            }
        }
        throw AssertionError("the app did not reach ${target.simpleName}; last screen: ${current.javaClass.simpleName}")
    }

    /** Runs the main looper's work and waits a little for answers, until [done] or the time is up. */
    fun idleUntil(timeoutMillis: Long = 10000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Whether a dialog comes up with a text starting with [text]. */
    fun dialogShows(text: String) = idleUntil {
        ShadowDialog.getLatestDialog()?.let { d -> texts(d.window!!.decorView).any { it.startsWith(text) } } == true
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextStarted(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** Every text under [view], in layout order, shown or not. */
internal fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
