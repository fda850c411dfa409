// Stand-in for an obfuscated internal of androidx.activity that no served package exposes: a step
// an activity posts and later runs through b(). No part of the app builds one; called member only.
package androidx.activity

/** A posted step of an activity, run by [b]. */
class n_2(private val step: Runnable) {
    fun b() {
        step.run()
    }
}
