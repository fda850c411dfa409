/*
 * Resolves the app's locale from an optional custom code, falling back to the default locale. It
 * exposes the result as a Locale, a code string and a language tag.
 */
package app.locale

import app.util3.EnumLookup
import java.util.Locale

data class LocaleBundle(
    val environment: String,
    val distribution: String,
    val defaultLocale: Locale,
    val customLocaleCode: String?
) {
    /**
     * Underscores become hyphens, so a code such as "pt_BR" parses as the tag "pt-BR".
     */
    val locale = customLocaleCode?.let { Locale.forLanguageTag(it.replace('_', '-')) } ?: defaultLocale

    // A locale string holding '#' is rebuilt with its third part placed between the first two.
    val localeCode: String? = customLocaleCode ?: defaultLocale.toString().let { localeCode ->
        if (localeCode.contains('#')) {
            // For example, "sr_RS_#Latn" splits into three parts and becomes "sr-Latn-RS".
            val parts = localeCode.split("_").toTypedArray()
            when (parts.size) {
                1 -> parts[0]
                2 -> "${parts[0]}-${parts[1]}"
                else -> "${parts[0]}-${parts[2].drop(1)}-${parts[1]}"
            }
        } else {
            localeCode
        }
    }

    private val resolvedTag = EnumLookup.lazy { locale.toLanguageTag() }

    val localeTag: String
        get() = resolvedTag.value
}
