// Stand-in for a Kotlin coroutines type (the coroutine context) copied into the app under an
// (the continuation interceptor's key); called members only. No job of the app reaches it.
package app.coroutines

/**
 * The key of the continuation interceptor.
 */
object InterceptorKey : MenuItemClickListener
