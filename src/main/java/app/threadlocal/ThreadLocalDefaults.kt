/*
 * Gives each thread its own initial value, chosen by kind: a zero Long, a Random, a UI coroutine
 * context for the calling thread's Looper, a strict US-locale GMT HTTP date formatter, false, or a
 * StringBuilder starting with a fixed prefix.
 */
package app.threadlocal

import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import http.HttpUtils
import util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

class ThreadLocalDefaults(val kind: Int) : ThreadLocal<Any>() {
    override fun initialValue(): Any = when (kind) {
        0 -> 0L
        1 -> Random()
        2 -> {
            val dispatcher = AndroidUiDispatcher(
                Choreographer.getInstance(),
                CommonUtils.createAsyncHandler(Looper.myLooper() ?: error("no Looper on this thread")),
            )
            dispatcher.plus(dispatcher.frameClock)
        }
        3 -> SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply {
            isLenient = false
            timeZone = HttpUtils.GMT
        }
        4 -> false
        else -> StringBuilder("Picasso-")
    }
}
