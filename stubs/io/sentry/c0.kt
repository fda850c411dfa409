// Stand-in for an obfuscated class that R8 put in sentry's package, which no served package holds:
// here the holder of the ride being followed (the booking and its latest trip info); called members
// only. Built with a context and a container, it holds the new-card form placed there.
package io.sentry

import android.content.Context
import android.widget.LinearLayout
import app.cardinput.CardInputForm

class c0(val kind: Int) {
    /** The booking being followed. */
    var q: Any? = null

    /** The latest trip info of that booking. */
    var currentInfo: Any? = null

    /** As the new-card form's holder: the form it placed in its container. */
    var d: Any? = null

    constructor(context: Context, container: LinearLayout) : this(0) {
        d = CardInputForm(context, container)
    }
}
