// Stand-in for a collections library internal that R8 merged into the app (an immutable list);
// called members only. No job of the app reaches it.
package util.collections

/**
 * A list read by index that is never changed.
 */
interface IndexedSource<out T> : List<T>
