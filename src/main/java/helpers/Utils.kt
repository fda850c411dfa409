package helpers

import android.view.View
import app.model.ApiError
import text.ParagraphEntry

/**
 * Helpers shared by the app's callbacks: showing views, reading results, finding paragraphs.
 */
object Utils {
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    /** Whether any of the results is a backend error. */
    fun hasRestError(results: List<Any?>): Boolean = results.any { it is ApiError }

    /** The index of the paragraph holding the text index, or of the last one before it. */
    fun findParagraphByIndex(index: Int, infos: List<ParagraphEntry>): Int {
        val found = infos.indexOfFirst { index >= it.startIndex && index < it.endIndex }
        return if (found >= 0) found else Math.max(0, infos.indexOfLast { it.startIndex <= index })
    }
}
