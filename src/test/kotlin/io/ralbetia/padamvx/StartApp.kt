package io.ralbetia.padamvx

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the backend replacement, launches the app from its launcher
 * in Robolectric, as a returning user, until the main screen shows, then prints the texts a user sees and writes
 * screenshots of the home screen and of its open drawer to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val host = AppHost()
        try {
            // A returning user: signed in, with the territory chosen on an earlier start.
            host.signIn("alice@example.com", "secret123")
            host.chooseTerritory("riverside")
            val main = host.launch(MainActivity::class.java)
            host.idleUntil(3000) { false }
            show(main.window.decorView.rootView, "home", File("target/start-home.png"))
            main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
            host.idleUntil(1000) { false }
            show(main.window.decorView.rootView, "drawer", File("target/start-drawer.png"))
        } finally {
            host.stop()
        }
    }

    private fun show(root: View, title: String, file: File) {
        println("== The $title screen shows:")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
