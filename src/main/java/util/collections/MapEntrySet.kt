// Stand-in for a kotlinx.collections.immutable internal copied into the app (an immutable set);
// called members only. No job of the app reaches it.
package util.collections

/**
 * Marks a set that is never changed.
 */
interface MapEntrySet
