// Stand-in for a library interface that R8 merged into the app (a view animation listener: d when a
// view's animation ends, e when it is cancelled); called members only. No job of the app reaches it.
package app.core2

import android.view.View

interface j0_2 {
    fun d(view: View)

    fun e()
}
