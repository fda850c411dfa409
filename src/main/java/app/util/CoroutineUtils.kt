package app.util

import java.io.File
import java.nio.ByteBuffer

/**
 * Small helpers shared by the app's background code.
 */
object CoroutineUtils {
    /** Whether [a] and [b] are both null or equal. */
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b

    /**
     * The emoji font's bytes from their start, for its metadata to be read from, leaving the
     * position of [font] untouched.
     */
    @JvmStatic
    fun readMetadata(font: ByteBuffer): ByteBuffer = font.duplicate().apply { rewind() }

    /** Deletes [file], and everything in it when it is a folder; true if it is gone. */
    @JvmStatic
    fun deleteFile(file: File): Boolean {
        if (!file.exists()) return true
        file.listFiles()?.forEach { deleteFile(it) }
        return file.delete()
    }
}
