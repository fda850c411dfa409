package attrs

import io.ralbetia.ralbetia_android_design_system_module.R

/**
 * Styleable attribute arrays of the design-system views that read their attributes by index.
 */
object PuiStyleables {

    /** PUIButtonArrow: [0] arrow color, [1] show the up arrow. */
    @JvmField
    val buttonArrow: IntArray = R.styleable.PUIButtonArrow

    /** PUITextviewPopupTitle: [0] white title. */
    @JvmField
    val popupTitle: IntArray = R.styleable.PUITextviewPopupTitle

    /** PUITextviewText: [0] white text. */
    @JvmField
    val text: IntArray = R.styleable.PUITextviewText
}
