package app.util3

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Small shared helpers: enum constants looked up by their JSON text, the ordinal of an enum code
 * (codes start at 1), lazy values and camera moves.
 *
 * A lookup compares the text with each constant's name, ignoring case, so "standard" finds
 * STANDARD. Text that names no constant gives the first constant, which each enum keeps as its
 * default.
 */
object EnumLookup {

    @JvmStatic
    fun <T : Enum<T>> find(values: Array<T>, value: String): T =
        values.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: values[0]

    @JvmStatic
    fun <T : Enum<T>> findByValue(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> fromKey(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> fromString(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> fromValue(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> byName(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> lookup(values: Array<T>, value: String): T = find(values, value)

    @JvmStatic
    fun <T : Enum<T>> enumValueByName(values: Array<T>, value: String): T = find(values, value)

    /**
     * The ordinal of an enum stored as its code: code 1 is ordinal 0. Code 0 stands for no
     * constant and throws NullPointerException.
     */
    @JvmStatic
    fun ordinal(code: Int): Int = app.enums.ContactModeUtils.ordinal(code)

    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun cameraUpdate(position: LatLng, zoom: Float): CameraUpdate =
        CameraUpdateFactory.newLatLngZoom(position, zoom)

    @JvmStatic
    fun newBoundsUpdate(bounds: LatLngBounds, padding: Int): CameraUpdate =
        CameraUpdateFactory.newLatLngBounds(bounds, padding)
}

/** The constant of this enum whose name is value, ignoring case, as EnumLookup.find. */
fun <T : Enum<T>> Array<T>.findByValue(value: String): T = EnumLookup.find(this, value)
