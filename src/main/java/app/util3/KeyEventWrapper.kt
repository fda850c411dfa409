package app.util3

import android.view.KeyEvent

/**
 * Wraps a platform [KeyEvent]. Equality and hash code follow the wrapped event.
 */
class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {

    override fun equals(other: Any?): Boolean {
        return other is KeyEventWrapper && nativeKeyEvent == other.nativeKeyEvent
    }

    /**
     * Must stay consistent with equals: wrappers holding equal events must hash alike, so both
     * delegate to the event.
     */
    override fun hashCode(): Int {
        return nativeKeyEvent.hashCode()
    }

    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
    }
}
