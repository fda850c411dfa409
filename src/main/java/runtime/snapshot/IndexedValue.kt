// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a group's key
// information); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * A group's key and, when the group was keyed by an object, that object.
 */
class IndexedValue(val key: Any, val objectKey: Any?)
