/*
 * Collects unrelated helpers behind one class whose variant number picks the behaviour of the
 * padding, collection-factory and toString members, while the other members ignore it. The
 * Dynamite methods read a local module descriptor by reflection, or ask a remote loader for a
 * module version. While doing so they cache in F2.d_2 whether the stored loader class loader is in
 * use. The tab-indicator methods turn tab views into rectangles and slide a drawable between two
 * of them. Companion helpers check a package's single signing certificate against known
 * signatures, build a line path and launch the deeplink dispatcher.
 */
package app.util4

import T4.p_2

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.RemoteException
import android.util.Log
import android.view.View

import io.ralbetia.padamvx.App

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import com.google.android.gms.dynamite.DynamiteModule.DynamiteLoaderClassLoader
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout

import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.sentry.DataCategory
import io.sentry.SentryEnvelope
import io.sentry.SentryEnvelopeItem
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.IClientReportRecorder

import java.security.SecureRandom
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.TreeSet

import org.bouncycastle.crypto.InvalidCipherTextException
import org.json.JSONArray

import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

import org.threeten.bp.temporal.TemporalAccessor
import org.threeten.bp.temporal.TemporalQueries
import org.threeten.bp.temporal.TemporalQuery

import x2.y_2

/**
 * variant is fixed at construction: padCount and addPadding switch on 17, construct on 8 and 9,
 * and toString on 13, and every other value takes their else branch. The Sentry recorder,
 * JSONArray, h, n and init members do nothing.
 */
class CompatHelper(@JvmField val variant: Int) : F5.b_2, p_2, S3.m_2, Shape, d5.i, da.a_2, IClientReportRecorder,
    o5.b_2, TemporalQuery<ZoneId?> {

    /**
     * Both arguments are ignored; the instance always gets variant 27, which falls into every else
     * branch.
     */
    constructor(values: IntArray, animator: ValueAnimator) : this(27)

    constructor() : this(5) {
        Collections.emptyList<Any>()
        Collections.emptyList<Any>()
    }

    /**
     * Builds the descriptor class name from moduleId, loads it through the application class
     * loader and reads its static MODULE_ID and MODULE_VERSION fields. MODULE_VERSION is returned
     * only when y_2.i accepts the descriptor id against moduleId. A mismatch, a missing class or
     * any other exception is logged and yields 0, so 0 here means no usable local module.
     */
    fun getLocalModuleVersion(context: Context, moduleId: String?): Int {
        try {
            val loadClass = context.applicationContext.classLoader.loadClass("com.google.android.gms.dynamite.descriptors.$moduleId.ModuleDescriptor")
            val declaredField = loadClass.getDeclaredField("MODULE_ID")
            val declaredField2 = loadClass.getDeclaredField("MODULE_VERSION")
            return if (y_2.i(declaredField[null], moduleId)) {
                declaredField2.getInt(null)
            } else {
                Log.e("DynamiteModule", "Module descriptor id '" + declaredField[null] + "' didn't match expected id '" + moduleId + "'")
                0
            }
        } catch (e: ClassNotFoundException) {
            Log.w("DynamiteModule", "Local module descriptor class for $moduleId not found.")
            return 0
        } catch (e: Exception) {
            Log.e("DynamiteModule", "Failed to load module descriptor class: ".plus(e.message))
            return 0
        }
    }

    /**
     * The Boolean cached in F2.d_2.c says whether the class loader stored in sClassLoader is in
     * use. When it is true the version comes from F2.d_2.b; otherwise it comes from binder calls
     * on the loader returned by F2.d_2.e. Any throwable first passes context to y_2.f and is then
     * rethrown.
     */
    fun loadModuleVersion(context: Context, moduleId: String, flag: Boolean): Int {
        try {
            var valueOf: Boolean?
            synchronized(F2.d_2::class.java) {
                valueOf = F2.d_2.c
                if (valueOf == null) {
                    try {
                        val declaredField = context.applicationContext.classLoader.loadClass(DynamiteLoaderClassLoader::class.java.name).getDeclaredField("sClassLoader")
                        // sClassLoader is read and replaced only while its declaring class is held
                        // as a lock.
                        synchronized(declaredField.getDeclaringClass()) {
                            val classLoader = declaredField[null] as ClassLoader?
                            if (classLoader == ClassLoader.getSystemClassLoader()) {
                                valueOf = false
                            } else if (classLoader != null) {
                                try {
                                    // An F2.b_2 thrown by F2.d_2.c is ignored; an existing class
                                    // loader still sets the flag to true.
                                    F2.d_2.c(classLoader)
                                } catch (e: F2.b_2) {
                                }
                                valueOf = true
                            } else if (F2.d_2.d(context)) {
                                // When F2.d_2.e is set, the system class loader is stored so that
                                // later calls see the false marker without repeating this work.
                                if (F2.d_2.e) {
                                    declaredField[null] = ClassLoader.getSystemClassLoader()
                                    valueOf = false
                                } else {
                                    try {
                                        val version = F2.d_2.b(context, moduleId, flag, true)
                                        val mergedDexPaths = F2.d_2.d
                                        // With no merged dex paths the version is returned at once
                                        // and F2.d_2.c stays null, so the next call walks this
                                        // resolution again. The plain return of 0 further down
                                        // skips caching in the same way.
                                        if (mergedDexPaths == null || mergedDexPaths.isEmpty()) {
                                            return version
                                        }
                                        var moduleLoader: ClassLoader? = F2.f_2.L0()
                                        if (moduleLoader == null) {
                                            // On API 29 and later the loader comes from F2.a_2.a,
                                            // otherwise from the F2.g_2 constructor; both receive
                                            // the system class loader and the F2.d_2.d paths.
                                            moduleLoader = if (Build.VERSION.SDK_INT >= 29) {
                                                F2.a_2.b()
                                                val dexPath = F2.d_2.d
                                                y_2.f(dexPath)
                                                F2.a_2.a(ClassLoader.getSystemClassLoader(), dexPath)
                                            } else {
                                                val dexPath = F2.d_2.d
                                                y_2.f(dexPath)
                                                F2.g_2(dexPath, ClassLoader.getSystemClassLoader())
                                            }
                                        }
                                        F2.d_2.c(moduleLoader)
                                        // Storing the new class loader and setting the flag to
                                        // true sends later calls straight to the F2.d_2.b path.
                                        declaredField[null] = moduleLoader
                                        F2.d_2.c = true
                                        return version
                                    } catch (e: F2.b_2) {
                                        // On F2.b_2 the system class loader is stored as the
                                        // not-in-use marker, and this call falls through to the
                                        // binder path.
                                        declaredField[null] = ClassLoader.getSystemClassLoader()
                                        valueOf = false
                                    }
                                }
                            } else {
                                return 0
                            }
                        }
                    } catch (e2: ReflectiveOperationException) {
                        // A reflection failure caches false, so the binder path is used from then
                        // on.
                        Log.w("DynamiteModule", "Failed to load module via V2: " + e2.toString())
                        valueOf = false
                    }
                    F2.d_2.c = valueOf
                }
            }
            if (valueOf == true) {
                try {
                    return F2.d_2.b(context, moduleId, flag, false)
                } catch (e3: F2.b_2) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e3.message)
                    return 0
                }
            }
            val loader = F2.d_2.e(context)
            if (loader == null) {
                return 0
            }
            var cursor: Cursor? = null
            try {
                // Transaction 6 returns the loader's interface version, which picks the protocol:
                // below 3 a single parcel call answers, and 3 or above uses a cursor.
                val versionReply = loader.f(loader.k(), 6)
                val loaderVersion = versionReply.readInt()
                versionReply.recycle()
                var code = 5
                if (loaderVersion < 3) {
                    if (loaderVersion == 2) {
                        Log.w("DynamiteModule", "IDynamite loader version = 2, no high precision latency measurement.")
                    } else {
                        Log.w("DynamiteModule", "IDynamite loader version < 2, falling back to getModuleVersion2")
                    }
                    val wrapper = E2.d_2(context)
                    val data = loader.k()
                    I2.a_2.c(data, wrapper)
                    data.writeString(moduleId)
                    data.writeInt(if (flag) 1 else 0)
                    // Version 2 uses transaction 5 and anything lower uses 3. For example,
                    // loaderVersion 1 sends the wrapper, moduleId and flag as 1 or 0 with code 3.
                    if (loaderVersion != 2) code = 3
                    val reply = loader.f(data, code)
                    val moduleVersion = reply.readInt()
                    reply.recycle()
                    return moduleVersion
                }
                // A cursor already kept in the holder answers from column 0 without another remote
                // call.
                val cursorHolder = F2.d_2.h.get() as F2.i?
                if (cursorHolder != null) {
                    val a = cursorHolder.a
                    if (a != null) {
                        return a.getInt(0)
                    }
                }
                val wrapper = E2.d_2(context)
                // The current value of F2.d_2.i, possibly null, travels with the wrapper, moduleId
                // and flag to loader.p.
                val startTime = F2.d_2.i.get() as Long?
                val result = loader.p(wrapper, moduleId, flag, startTime)
                cursor = E2.d_2.p(result) as Cursor?
                if (cursor == null || !cursor.moveToFirst()) {
                    Log.w("DynamiteModule", "Failed to retrieve remote module version.")
                    if (cursor != null) {
                        cursor.close()
                    }
                    return 0
                } else {
                    val version = cursor.getInt(0)
                    // Only a positive version is kept. The cursor moves into an empty holder slot,
                    // and the local reference is cleared so the close below leaves it open. In
                    // every other case this method still owns the cursor and closes it on each
                    // exit, including both catch blocks.
                    if (version > 0) {
                        val holder = F2.d_2.h.get() as F2.i?
                        // The holder keeps the cursor open for later lookups.
                        if (holder != null && holder.a == null) {
                            holder.a = cursor
                            cursor = null
                        }
                    }
                    if (cursor != null) {
                        cursor.close()
                    }
                    return version
                }
            } catch (e5: RemoteException) {
                Log.w("DynamiteModule", "Failed to retrieve remote module version: " + e5.message)
                if (cursor != null) {
                    cursor.close()
                }
                return 0
            } catch (e6: Throwable) {
                if (cursor != null) {
                    cursor.close()
                }
                throw e6
            }
        } catch (error: Throwable) {
            // An Exception from y_2.f is only logged, so the original error is the one rethrown.
            try {
                y_2.f(context)
            } catch (e: Exception) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e)
            }
            throw error
        }
    }

    /**
     * Moves the drawable's left and right edges between the bounds of view and view2 by fraction f
     * with AnimationUtils.lerp, while keeping its own top and bottom. For example, a left edge of
     * 0 in the first tab and 100 in the second at f = 0.5 gives 50. A null view yields an empty
     * RectF, so that side is interpolated from or towards 0.
     */
    fun setIndicatorBounds(
        tabLayout: TabLayout,
        view: View?,
        view2: View?,
        f: Float,
        drawable: Drawable
    ) {
        val viewBounds = getViewBounds(tabLayout, view)
        val viewBounds2 = getViewBounds(tabLayout, view2)
        drawable.setBounds(
            AnimationUtils.lerp(viewBounds.left.toInt(), viewBounds2.left.toInt(), f),
            drawable.bounds.top,
            AnimationUtils.lerp(viewBounds.right.toInt(), viewBounds2.right.toInt(), f),
            drawable.bounds.bottom
        )
    }

    /**
     * Fills the whole size with a rectangle; layoutDirection and density are unused, which matches
     * the RectangleShape name of variant 13.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Rectangle(Rect(0f, 0f, size.width, size.height))
    }

    override fun b(array: JSONArray) {}

    /**
     * The Sentry client report methods drop every lost-data record, and attachReportToEnvelope
     * returns the envelope unchanged, so no report is ever added.
     */
    override fun recordLostEnvelope(reason: DiscardReason, envelope: SentryEnvelope?) {}

    override fun recordLostEvent(reason: DiscardReason, category: DataCategory) {}

    override fun recordLostEvent(reason: DiscardReason, category: DataCategory, count: Long) {}

    override fun e(source: B5.i): Any? {
        return source.W1
    }

    override fun f(array: JSONArray) {}

    /**
     * Variant 17 scans back over trailing zero bytes to a required marker byte -128 and counts the
     * marker plus the zeros. For example, [5, -128, 0, 0] stops at index 1 and returns 3, and any
     * other byte there throws InvalidCipherTextException. Other variants return only the count of
     * trailing zero bytes, such as 2 for [5, 0, 0].
     */
    @Throws(InvalidCipherTextException::class)
    override fun padCount(bs: ByteArray): Int {
        when (variant) {
            17 -> {
                var index = bs.size - 1
                while (index > 0 && bs[index] == 0.toByte()) {
                    index--
                }
                if (bs[index] != (-128).toByte()) {
                    throw InvalidCipherTextException("pad block corrupted")
                }
                return bs.size - index
            }
            else -> {
                var length = bs.size
                while (length > 0 && bs[length - 1] == 0.toByte()) {
                    length--
                }
                return bs.size - length
            }
        }
    }

    override fun h() {}

    override fun recordLostEnvelopeItem(reason: DiscardReason, envelopeItem: SentryEnvelopeItem?) {}

    override fun attachReportToEnvelope(envelope: SentryEnvelope): SentryEnvelope {
        return envelope
    }

    /**
     * Returns true when s is empty or has a leading or trailing character at or below the space.
     * It is also true when the first character is accepted by d5.k_2.b or d5.k_2.c, a later
     * character is } ] , : or accepted by d5.k_2.c, d5.k_2.a accepts s, or s reads as a number. A
     * null s returns false.
     */
    override fun k(s: String?): Boolean {
        if (s == null) {
            return false
        }
        val length = s.length
        if (length == 0) {
            return true
        }
        // Leading or trailing characters up to the space must be protected.
        if (s[0] <= ' ' || s[length - 1] <= ' ') {
            return true
        }
        val first = s[0]
        if (!d5.k_2.b(first) && !d5.k_2.c(first)) {
            for (index in 1 until length) {
                val ch = s[index]
                if (ch == '}' || ch == ']' || ch == ',' || ch == ':' || d5.k_2.c(ch)) {
                    return true
                }
            }
            if (d5.k_2.a(s)) {
                return true
            }
            var ch = s[0]
            // The number form is a digit or minus, more digits, an optional dot with digits, then
            // an optional exponent. For example, "-12" ends in the first loop and "1.5e3" reaches
            // the end after its exponent digits, so both are true, while "12a" and "1e" return
            // false.
            if (ch in '0'..'9' || ch == '-') {
                var index = 1
                while (index < length) {
                    ch = s[index]
                    if (ch < '0' || ch > '9') {
                        break
                    }
                    index++
                }
                if (index == length) {
                    return true
                }
                if (ch == '.') {
                    index++
                }
                while (index < length) {
                    ch = s[index]
                    if (ch < '0' || ch > '9') {
                        break
                    }
                    index++
                }
                if (index == length) {
                    return true
                }
                if (ch == 'E' || ch == 'e') {
                    val next = index + 1
                    if (next == length) {
                        return false
                    }
                    val sign = s[next]
                    if (sign != '+' && sign != '-') {
                        index = next
                    } else {
                        // A sign must be followed by at least one character, so "1e+" returns
                        // false here.
                        index += 2
                        if (index == length) {
                            return false
                        }
                        s[index]
                    }
                }
                if (index == length) {
                    return false
                }
                while (index < length) {
                    val digit = s[index]
                    if (digit < '0' || digit > '9') {
                        break
                    }
                    index++
                }
                return index == length
            }
            return false
        }
        return true
    }

    /**
     * Returns only region-based zones, giving null when the temporal has no zone or its zone is a
     * fixed ZoneOffset.
     */
    override fun queryFrom(temporal: TemporalAccessor): ZoneId? {
        val zone = temporal.query(TemporalQueries.zoneId()) as ZoneId?
        return if (zone == null || zone is ZoneOffset) null else zone
    }

    /**
     * Converts the older ISO codes that Locale can report into their current ones, and qualifies
     * Chinese with the default country. For example, zh with TW gives "zh-TW", and an empty
     * country leaves "zh-".
     */
    override fun getLanguage(): String {
        val language: String = Locale.getDefault().language
        return when (language) {
            "in" -> "id"
            "iw" -> "he"
            "ji" -> "yi"
            "zh" -> "$language-${Locale.getDefault().country}"
            else -> language
        }
    }

    override fun n() {}

    /**
     * Writes padding from offset to the end of bs and returns its length, bs.size - offset.
     * Variant 17 puts the marker byte -128 at offset and zeros after it, so an 8-byte block with
     * offset 5 gets -128, 0, 0 and padCount later returns 3. Other variants write zeros only. For
     * variant 17, offset must lie inside bs because the marker is always written.
     */
    override fun addPadding(bs: ByteArray, offset: Int): Int {
        var index = offset
        when (variant) {
            17 -> {
                val added = bs.size - index
                bs[index] = (-128).toByte()
                index++
                while (index < bs.size) {
                    bs[index] = 0
                    index++
                }
                return added
            }
            else -> {
                val added = bs.size - index
                while (index < bs.size) {
                    bs[index] = 0
                    index++
                }
                return added
            }
        }
    }

    override fun p(array: JSONArray) {}

    override fun init(random: SecureRandom?) {}

    /**
     * Each call returns a new empty mutable container: a TreeMap for variant 8, a TreeSet for 9
     * and an ArrayList for any other value.
     */
    override fun construct(): Any {
        return when (variant) {
            8 -> TreeMap<Any, Any>()
            9 -> TreeSet<Any>()
            else -> ArrayList<Any>()
        }
    }

    /**
     * Only variant 13 has a fixed name; others use the default class name and hash form.
     */
    override fun toString(): String {
        return when (variant) {
            13 -> "RectangleShape"
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        var instance: CompatHelper? = null

        @JvmField
        var sharedInstance: CompatHelper? = null

        @JvmStatic
        @Suppress("DEPRECATION")
        fun findMatchingSignature(packageInfo: PackageInfo, vararg billingArr: Billing): Billing? {
            val signatures: Array<Signature>? = packageInfo.signatures
            if (signatures == null) {
                return null
            }
            if (signatures.size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                return null
            }
            val navigationHeaderViewHolder = NavigationHeaderViewHolder(signatures[0].toByteArray())
            for (billing in billingArr) {
                if (billing == navigationHeaderViewHolder) {
                    return billing
                }
            }
            return null
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun isTrustedPackage(packageInfo: PackageInfo?): Boolean {
            // checkAll decides whether every entry of TrustedSignatures.known is tried or only the
            // first. It is true for every package except the two named ones when their
            // applicationInfo is null or has none of the bits in mask 129.
            var checkAll = true
            if (packageInfo != null) {
                // Play Store and Play services that are not system apps may only match the first signature set.
                if ("com.android.vending" == packageInfo.packageName || "com.google.android.gms" == packageInfo.packageName) {
                    val applicationInfo = packageInfo.applicationInfo
                    checkAll = if (applicationInfo == null || (applicationInfo.flags and 129) == 0) {
                        false
                    } else {
                        true
                    }
                }
                // A null packageInfo or signature array counts as not trusted.
                return if (packageInfo.signatures == null) {
                    false
                } else {
                    if (checkAll) findMatchingSignature(packageInfo, *TrustedSignatures.known) != null else findMatchingSignature(packageInfo, TrustedSignatures.known[0]) != null
                }
            }
            return false
        }

        /**
         * Returns a new Path holding one straight segment from the start point to the end point.
         */
        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        @JvmStatic
        fun startDeeplink(hashMap: HashMap<*, *>?) {
            val intent = Intent(App.context, DeeplinkDispatcher::class.java)
            intent.putExtra("extra-hashmap", hashMap)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.context.startActivity(intent)
        }

        @JvmStatic
        fun getViewBounds(tabLayout: TabLayout, view: View?): RectF {
            if (view == null) {
                return RectF()
            }
            return if (tabLayout.isTabIndicatorFullWidth || view !is C3.l_2) {
                RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            } else {
                // Content bounds of the tab, at least 24dp wide, centred in the tab.
                var contentWidth = view.getContentWidth()
                val contentHeight = view.getContentHeight()
                val minimumTabFooterSize = ViewUtils.dpToPx(view.context, 24).toInt()
                // ViewUtils.dpToPx scales 24dp by the display density, so at density 2 a 40px
                // content width is raised to 48px.
                if (contentWidth < minimumTabFooterSize) {
                    contentWidth = minimumTabFooterSize
                }
                val left = view.left
                val centerX = (view.right + left) / 2
                val top = view.top
                val centerY = (view.bottom + top) / 2
                // Integer halves truncate. A view spanning 100 to 300 across and 0 to 48 down,
                // with a 48px content width and a height of 20, has centre 200, 24 and gives the
                // rectangle 176, 14, 224, 34.
                val halfWidth = contentWidth / 2
                val contentTop = centerY - contentHeight / 2
                val contentBottom = contentHeight / 2 + centerY
                RectF((centerX - halfWidth).toFloat(), contentTop.toFloat(), (halfWidth + centerX).toFloat(), contentBottom.toFloat())
            }
        }
    }

}
