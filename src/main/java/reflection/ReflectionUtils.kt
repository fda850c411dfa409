package reflection

import java.lang.reflect.Field

/**
 * Finds fields that the framework keeps private.
 */
object ReflectionUtils {
    /**
     * The mResources field of [type] or of its nearest superclass that declares one;
     * NoSuchFieldException when none does.
     */
    @JvmStatic
    fun findResourcesField(type: Class<*>): Field {
        var current: Class<*>? = type
        while (current != null) {
            try {
                return current.getDeclaredField("mResources")
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        throw NoSuchFieldException("mResources")
    }
}
