/*
 * Presents a range of an indexed source as a read-only list without copying elements. Indices are
 * checked and then shifted by fromIndex into the source.
 */
package util.collections

import app.compose.support.AppUtils

public class SubList<out T>(
    private val source: IndexedSource<T>,
    private val fromIndex: Int,
    private val toIndex: Int
) : AbstractList<T>(), IndexedSource<T> {
    init {
        AppUtils.checkRangeIndices(fromIndex, toIndex, source.size)
    }

    public override val size: Int get() = toIndex - fromIndex

    public override fun get(index: Int): T {
        AppUtils.checkElementIndex(index, size)
        return source[fromIndex + index]
    }

    public override fun subList(fromIndex: Int, toIndex: Int): List<T> {
        AppUtils.checkRangeIndices(fromIndex, toIndex, size)
        // A nested view points straight at the original source, not at this view. For example,
        // SubList(src, 2, 7).subList(1, 3) becomes SubList(src, 3, 5).
        return SubList(source, fromIndex + this.fromIndex, toIndex + this.fromIndex)
    }
}
