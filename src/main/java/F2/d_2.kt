// Stand-in for Play services' DynamiteModule statics that R8 merged into the app; called members
// only. No job of the app reaches it.
package F2

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.IBinder

/**
 * What Dynamite module loading knows process-wide: whether the V2 loader is used (c), the merged
 * modules' dex path (d), whether V2 is turned off (e), and per-thread lookup state (h, i).
 */
object d_2 {
    private const val GMS_PACKAGE = "com.google.android.gms"

    /** Whether the V2 loader is in use; null until decided. */
    @JvmField
    var c: Boolean? = null

    /** The dex path of the merged modules, as the last version lookup reported it. */
    @JvmField
    var d: String? = null

    /** Turns the V2 loader off. */
    @JvmField
    var e: Boolean = false

    /** The cursor holder of the current thread's lookup. */
    @JvmField
    val h = ThreadLocal<i>()

    /** The start time of the current thread's lookup. */
    @JvmField
    val i = ThreadLocal<Long>()

    /** The V2 loader made from the module class loader. */
    @JvmField
    var loaderV2: Any? = null

    /** Makes the V2 loader from [classLoader]. */
    @JvmStatic
    @Throws(b_2::class)
    fun c(classLoader: ClassLoader?) {
        if (classLoader == null) throw b_2("No class loader for the dynamite loader")
        try {
            loaderV2 = classLoader.loadClass("com.google.android.gms.dynamiteloader.DynamiteLoaderV2").getConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw b_2("Failed to instantiate dynamite loader", e)
        }
    }

    /** Whether Play services is installed and enabled. */
    @JvmStatic
    fun d(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo(GMS_PACKAGE, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The module's version from Play services' module provider ([flag] asks for staged modules). A
     * first probe also records the merged modules' dex path in d.
     */
    @JvmStatic
    @Throws(b_2::class)
    fun b(context: Context, moduleId: String, flag: Boolean, firstProbe: Boolean): Int {
        val uri = Uri.parse("content://$GMS_PACKAGE.chimera/" + (if (flag) "api_force_staging" else "api") + "/" + Uri.encode(moduleId))
        val cursor = try {
            context.contentResolver.query(uri, null, null, null, null)
        } catch (e: Exception) {
            throw b_2("Failed to query the dynamite module provider", e)
        } ?: throw b_2("Failed to connect to dynamite module ContentResolver.")
        cursor.use {
            if (!it.moveToFirst()) throw b_2("Failed to get module version for $moduleId")
            val version = it.getInt(0)
            if (version > 0 && firstProbe && it.columnCount > 1) d = it.getString(1)
            return version
        }
    }

    /** The loader Play services offers in its own code, or null when it can't be had. */
    @JvmStatic
    fun e(context: Context): DynamiteLoader? = try {
        val gmsContext = context.createPackageContext(GMS_PACKAGE, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
        val binder = gmsContext.classLoader.loadClass("com.google.android.gms.chimera.container.DynamiteLoaderImpl").getConstructor().newInstance() as IBinder
        DynamiteLoader(binder)
    } catch (e: Exception) {
        null
    }
}
