// Stand-in for an obfuscated internal of kotlinx.coroutines that R8 merged into the app's
// callbacks, which no served package holds: a scope coroutine (a job that only scopes its
// parent); called members only. No job of the app reaches it.
package kotlinx.coroutines.internal

abstract class r_2 : kotlinx.coroutines.d0_2
