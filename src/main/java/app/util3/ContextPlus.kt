package app.util3

import app.coroutines.ContextFolder
import app.coroutines.EmptyContext
import app.coroutines.ProfileInfo

/**
 * This coroutine context with the elements of context added; an empty context adds nothing.
 */
fun ProfileInfo.plusContexts(context: ProfileInfo): ProfileInfo =
    if (context === EmptyContext) this else context.fold<Any?>(this, ContextFolder.plusFolder) as ProfileInfo
