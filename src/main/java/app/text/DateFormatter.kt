package app.text

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Composed text of a date: its label and its formatted value on one line.
 */
object DateFormatter {
    /**
     * Composes "label value" with foundation's BasicText, reached through its compiled form
     * (text, modifier, style, onTextLayout, overflow, softWrap, maxLines, composer, changed,
     * defaults); every parameter after the text takes its default.
     */
    fun formattedText(label: String, value: String, composer: Composer) {
        val basicText = Class.forName("androidx.compose.foundation.text.BasicTextKt").methods
            .first { it.name.startsWith("BasicText") && it.parameterTypes[0] == String::class.java }
        basicText.invoke(null, "$label $value", Modifier, null, null, 0, false, 0, composer, 0, 0b1111110)
    }
}
