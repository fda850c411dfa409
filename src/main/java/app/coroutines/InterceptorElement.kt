// Stand-in for a Kotlin coroutines type (the coroutine context) copied into the app under an
// (the continuation interceptor); called members only. No job of the app reaches it.
package app.coroutines

/**
 * The element that intercepts continuations; a context keeps it last.
 */
interface InterceptorElement : SnapshotCreator
