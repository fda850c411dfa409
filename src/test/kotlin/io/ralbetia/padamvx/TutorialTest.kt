package io.ralbetia.padamvx

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tutorial.ShowCaseManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** The tips on screen, by their text. */
    private fun tips(root: View): List<String> = when {
        root is TextView && root.id == R.id.tv_tutorial_text -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { tips(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tipView(root: View): View? = when {
        root is TextView && root.id == R.id.tv_tutorial_text -> root.parent as View
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { tipView(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun queuedTipsShowOneAtATimeEachTapShowingTheNext() {
        host.signIn("alice@example.com", "secret123")
        host.chooseTerritory("riverside")
        val main = host.launch(MainActivity::class.java)
        val decor = main.window.decorView
        val focus = main.findViewById<ViewGroup>(R.id.content_frame)

        ShowCaseManager.enqueue(ShowCaseManager.createShowCase(main, focus, "Choose your ride here", true))
        ShowCaseManager.enqueue(ShowCaseManager.createShowCase(main, focus, "Follow your bus here", false))
        ShowCaseManager.scheduleFlush()
        assertEquals(emptyList<String>(), tips(decor))

        // The tips start a moment later, the first one alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(listOf("Choose your ride here"), tips(decor))

        tipView(decor)!!.performClick()
        host.idle()
        assertEquals(listOf("Follow your bus here"), tips(decor))
        tipView(decor)!!.performClick()
        host.idle()
        assertEquals(emptyList<String>(), tips(decor))
    }
}
