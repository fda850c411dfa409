package graphics

import androidx.compose.ui.graphics.colorspace.ColorSpace

/**
 * A colour packed in a Long, as an animation converter hands it back, and the conversion between
 * colour spaces.
 */
class ColorValue(val packed: Long) {
    companion object {
        fun convert(color: Long, colorSpace: ColorSpace): Long =
            android.graphics.Color.convert(color, ColorFactory.platformSpace(colorSpace))
    }
}
