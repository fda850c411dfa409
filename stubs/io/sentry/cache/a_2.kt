// Stand-in for sentry's CacheUtils (7.14.0; package-private, so unreachable): stores and deletes
// the JSON files of the scope cache under the options' cache directory. Called members only.
package io.sentry.cache

import io.sentry.SentryLevel
import io.sentry.SentryOptions
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

/** The scope cache's files: dirName/fileName under the cache directory of the options. */
object a_2 {
    /** Writes entity, serialized with the options' serializer, to dirName/fileName. */
    @JvmStatic
    fun c(options: SentryOptions, entity: Any, dirName: String, fileName: String) {
        val dir = cacheDir(options, dirName) ?: return
        val file = File(dir, fileName)
        try {
            BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8)).use {
                options.serializer.serialize(entity, it)
            }
        } catch (t: Throwable) {
            options.logger.log(SentryLevel.ERROR, t, "Error persisting entity: %s", fileName)
        }
    }

    /** Deletes dirName/fileName, if it exists. */
    @JvmStatic
    fun a(options: SentryOptions, dirName: String, fileName: String) {
        val dir = cacheDir(options, dirName) ?: return
        val file = File(dir, fileName)
        if (file.exists() && !file.delete()) {
            options.logger.log(SentryLevel.ERROR, "Failed to delete: %s", file.absolutePath)
        }
    }

    /** The cache directory dirName, made if missing; null when the options have no cache path. */
    private fun cacheDir(options: SentryOptions, dirName: String): File? {
        val root = options.cacheDirPath ?: return null
        return File(root, dirName).apply { mkdirs() }
    }
}
