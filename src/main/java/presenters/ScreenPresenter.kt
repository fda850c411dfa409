package presenters

import java.lang.ref.Reference

/**
 * Presents data on a screen, held by [viewReference] while it is shown.
 */
open class ScreenPresenter {
    var viewReference: Reference<*>? = null
}
