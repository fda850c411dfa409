/*
 * Converts the wrapper's locales, in order, into a platform LocaleList, which is either wrapped in
 * a LocaleSpan for text or set as a paint's text locales.
 */
package app.text.locale

import android.os.LocaleList
import android.text.style.LocaleSpan
import app.text.intl.LocaleListWrapper
import app.text.platform.TextPaintCompat

object LocaleSpanFactory {

    /**
     * The span is returned as Any, so callers must cast it.
     */
    fun toLocaleSpan(localeList: LocaleListWrapper): Any {
        val locales =
            localeList.map { it.localeHolder.locale }.toTypedArray()
        return LocaleSpan(LocaleList(*locales))
    }

    fun applyTextLocales(textPaint: TextPaintCompat, localeList: LocaleListWrapper) {
        val locales =
            localeList.map { it.localeHolder.locale }.toTypedArray()
        textPaint.textLocales = LocaleList(*locales)
    }
}
