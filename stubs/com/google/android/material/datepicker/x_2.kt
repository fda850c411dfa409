// Stand-in for an obfuscated internal of Material Components' date picker (the text watcher of a
// typed date, with its selector and listener), which no served package exposes; called members
// only. No part of the app builds one.
package com.google.android.material.datepicker

import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat

/**
 * A typed date field: [c] the layout showing errors, [d] the expected format, [Z] the layout whose
 * error the selector [v1] keeps, [Y] told when the selection became incomplete.
 */
class x_2(
    @JvmField val c: TextInputLayout,
    @JvmField val d: DateFormat,
    @JvmField val Z: TextInputLayout,
    @JvmField val v1: Selector,
    @JvmField val Y: Listener
) {
    /** The date selector; [c] is the error it shows. */
    class Selector {
        @JvmField var c: CharSequence? = null
    }

    /** Told when the typed selection is incomplete. */
    fun interface Listener {
        fun a()
    }
}
