package app.ui.events

import android.media.MediaPlayer
import io.sentry.android.core.performance.c_2

class PlaybackCompletionListener(val host: c_2) :
    MediaPlayer.OnCompletionListener {

    /**
     * Runs once playback reaches the end, then hands off to host.b().
     */
    override fun onCompletion(mp: MediaPlayer) {
        host.b()
    }
}
