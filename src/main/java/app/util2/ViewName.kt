package app.util2

import android.view.View

/**
 * The name of the view's id in the resources, as the analytics know it; empty when the view has no
 * id.
 */
fun getViewName(view: View): String =
    if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)
