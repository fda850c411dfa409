package graphics

import androidx.compose.ui.graphics.colorspace.ColorSpace

/**
 * Builds a colour, packed in a Long as the platform packs colours, from its components in a given
 * (Compose) colour space.
 */
object ColorFactory {
    fun fromComponents(red: Float, green: Float, blue: Float, alpha: Float, colorSpace: ColorSpace): Long =
        android.graphics.Color.pack(red, green, blue, alpha, platformSpace(colorSpace))

    /** The platform colour space that a Compose colour space stands for (they share names). */
    fun platformSpace(colorSpace: ColorSpace): android.graphics.ColorSpace =
        android.graphics.ColorSpace.Named.values().map { android.graphics.ColorSpace.get(it) }
            .first { it.name == colorSpace.name }
}
