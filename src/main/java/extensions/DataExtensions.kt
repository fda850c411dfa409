package extensions

import android.util.Patterns

/**
 * Whether the collection holds more than one item.
 */
fun Collection<*>.hasMultipleItems(): Boolean = size > 1

/**
 * Whether the string reads as a phone number that can be dialled.
 */
fun String?.isValidPhone(): Boolean = !isNullOrBlank() && Patterns.PHONE.matcher(this).matches()
