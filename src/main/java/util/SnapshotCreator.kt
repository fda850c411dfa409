/*
 * Gathers shared static helpers in a companion object. They cover UTC date conversion to and from
 * ISO-8601 and epoch text, typed reads from an already parsed JSON map, four-limb 32-bit unsigned
 * arithmetic, choosing a font by weight and italic style, Compose layout and color helpers, and
 * small view setters. The JSON readers build on one another: getJsonMember checks the member's
 * runtime type, and getJsonString, getJsonLong, getJsonUri, getJsonLink and getJsonStringList cast
 * or convert its result, so every type mismatch surfaces as a ParseException. The enclosing
 * abstract class leaves two typeface factories to subclasses and gives default resource-file
 * loading and best-font lookup. The three companion fields are process-wide mutable slots with no
 * synchronization.
 */
package util

import app.core2.j0_2
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.sentry.v0_2
import util.Iso8601Format as ISO8601Utils
import java.io.IOException
import java.io.StringReader
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.URI
import java.net.URISyntaxException
import java.text.Normalizer
import java.text.ParseException
import java.text.ParsePosition
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import model.CompletedItem
import model.CountedItem
import model.PopupMenu
import model.PricedItem
import model.TypedItem
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.json.JSONObject
import result.ResultState
import app.velbebex.ui.ParagraphMatcher

/**
 * Subclasses must supply createTypeface and createTypefaceFromFonts. They inherit empty j0_2
 * callbacks and a findBestFont built on the companion's selectClosest.
 */
abstract class SnapshotCreator : j0_2 {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(id: Int)

    /**
     * Empty implementation of the j0_2 callback; subclasses override it when they need the view.
     */
    override fun d(view: View) {}

    override fun e() {}

    /**
     * Nullable result, so callers must handle a missing typeface for the given entry and style.
     */
    abstract fun createTypeface(
        context: Context,
        entry: androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        resources: Resources,
        style: Int,
    ): Typeface?

    abstract fun createTypefaceFromFonts(
        context: Context,
        fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>,
        style: Int,
    ): Typeface?

    open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        resId: Int,
        path: String?,
        style: Int,
    ): Typeface? {
        // A null from K ends the call with null before any resource is read, so there is nothing
        // to delete.
        val file = android.support.v4.media.session.a_2.K(context)
        if (file == null) {
            return null
        }
        try {
            // Only when p reports true for this file, resource set and id is a typeface created
            // from the file's path; false yields null.
            if (android.support.v4.media.session.a_2.p(file, resources, resId)) {
                return Typeface.createFromFile(file.path)
            }
            return null
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit from the try, whether loading succeeded, returned null or threw,
            // so the file does not outlive the call.
            file.delete()
        }
    }

    open fun findBestFont(fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>, style: Int): androidx.core.provider.FontsContractCompat.FontInfo? {
        // Delegates scoring to selectClosest with an extractor built as x3.e_2(6) and casts the
        // winner back; an empty array gives null.
        return selectClosest(fonts, style, x3.e_2(6)) as androidx.core.provider.FontsContractCompat.FontInfo?
    }

    companion object {
        const val NO_FLAGS = 0

        /**
         * Shared static slot that starts null; this class neither reads nor writes it.
         */
        @JvmField
        var weakReference: WeakReference<Any?>? = null

        @JvmField
        var bouncyCastleProvider: BouncyCastleProvider? = null

        @JvmField
        var sentryHub: v0_2? = null

        @JvmStatic
        fun nowUtc(): Date {
            // A Date has no zone of its own, so the UTC calendar only fixes how fields would be
            // read; the instant is the current time.
            return Calendar.getInstance(ISO8601Utils.TIMEZONE_UTC).getTime()
        }

        @JvmStatic
        fun dateFromMillis(millis: Long): Date {
            // Interprets millis as milliseconds since the epoch; negative values give instants
            // before it.
            val calendar = Calendar.getInstance(ISO8601Utils.TIMEZONE_UTC)
            calendar.setTimeInMillis(millis)
            return calendar.getTime()
        }

        @JvmStatic
        fun parseIsoDate(s: String): Date {
            try {
                // Parsing starts at offset 0. A ParseException is rethrown as
                // IllegalArgumentException that carries the offending text.
                return ISO8601Utils.parse(s, ParsePosition(0))
            } catch (e: ParseException) {
                throw IllegalArgumentException("timestamp is not ISO format $s")
            }
        }

        @JvmStatic
        fun parseMillisDate(str: String): Date {
            try {
                // Reads the text as seconds with an optional fraction and truncates to
                // milliseconds. For example, "1.23456" becomes 1.234 after setScale(3, DOWN) and
                // 1234 after movePointRight(3). "-1.2345" becomes -1234, because DOWN rounds
                // toward zero. BigDecimal.toLong keeps only the low 64 bits of very large values.
                // Non-numeric text throws NumberFormatException, which is rethrown as
                // IllegalArgumentException.
                return dateFromMillis(BigDecimal(str).setScale(3, RoundingMode.DOWN).movePointRight(3).toLong())
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("timestamp is not millis format $str")
            }
        }

        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            // EdgeEffect.getDistance exists only from API 31; older platforms report no stretch
            // distance.
            if (Build.VERSION.SDK_INT >= 31) {
                return edgeEffect.distance
            }
            return 0.0f
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonMember(
            jsonObject: Map<String?, *>,
            key: String?,
            clazz: Class<*>,
        ): Any? {
            // An absent key and a key mapped to null both give null. Any other value must be an
            // instance of clazz or a subtype: an Integer passes for Number::class but fails for
            // String::class, which throws a ParseException at offset 0.
            if (jsonObject[key] == null) {
                return null
            }
            val value = jsonObject[key]
            if (!clazz.isAssignableFrom(value!!.javaClass)) {
                throw ParseException(
                    "Unexpected type of JSON object member with key \"" + key + "\"",
                    0,
                )
            }
            return value
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonLong(key: String?, map: HashMap<String?, *>): Long {
            // Any Number subclass is accepted and narrowed with toLong, so 2.9 gives 2. Unlike
            // getJsonString, an absent or null member is an error here rather than a null result.
            val number = getJsonMember(map, key, Number::class.java) as Number?
            if (number == null) {
                throw ParseException(
                    "JSON object member with key \"" + key + "\" is missing or null",
                    0,
                )
            }
            return number.toLong()
        }

        @JvmStatic
        fun next(yearMonth: org.threeten.bp.YearMonth): org.threeten.bp.YearMonth {
            // December rolls over into January of the following year.
            return yearMonth.plusMonths(1L)
        }

        @JvmStatic
        fun filterVisibleItems(list: ArrayList<PopupMenu>): ArrayList<PopupMenu> {
            // Keeps only items whose enabled flag is true, in their original order, in a new list.
            // The input list is left unchanged.
            val arrayList = ArrayList<PopupMenu>()
            val it = list.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.enabled) {
                    arrayList.add(item)
                }
            }
            return arrayList
        }

        @JvmStatic
        fun statusCodeToString(statusCode: Int): String {
            // Only the listed codes have names. Values such as 1, 9, 11 and 12, or any unlisted
            // code, fall to the else branch with the number embedded in the text.
            return when (statusCode) {
                -1 -> "SUCCESS_CACHE"
                0 -> "SUCCESS"
                2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> "SERVICE_DISABLED"
                4 -> "SIGN_IN_REQUIRED"
                5 -> "INVALID_ACCOUNT"
                6 -> "RESOLUTION_REQUIRED"
                7 -> "NETWORK_ERROR"
                8 -> "INTERNAL_ERROR"
                10 -> "DEVELOPER_ERROR"
                13 -> "ERROR"
                14 -> "INTERRUPTED"
                15 -> "TIMEOUT"
                16 -> "CANCELED"
                17 -> "API_NOT_CONNECTED"
                18 -> "DEAD_CLIENT"
                19 -> "REMOTE_EXCEPTION"
                20 -> "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> "RECONNECTION_TIMED_OUT"
                else -> "unknown status code: $statusCode"
            }
        }

        @JvmStatic
        fun getStringByName(context: Context, key: String): String {
            // getIdentifier returns 0 when no string resource has this name, and getString(0) then
            // throws Resources.NotFoundException.
            return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()))
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonString(key: String?, map: Map<String?, *>): String? {
            // Gives null for an absent or null member; a non-String value throws ParseException
            // from getJsonMember.
            return getJsonMember(map, key, String::class.java) as String?
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonStringList(key: String?, jsonObject: Map<String?, *>): List<String>? {
            // getJsonMember checks only that the member is a List; the element type is unchecked
            // at this point.
            val list = getJsonMember(jsonObject, key, List::class.java) as List<String>?
            val array: Array<String>? = if (list == null) {
                null
            } else {
                try {
                    // Copying into an Array<String> throws ArrayStoreException when any element is
                    // not a String, for example ["a", 1]. That exception is turned into the
                    // ParseException below.
                    list.toTypedArray()
                } catch (e: ArrayStoreException) {
                    throw ParseException(
                        "JSON object member with key \"" + key + "\" is not an array of strings",
                        0,
                    )
                }
            }
            if (array == null) {
                return null
            }
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove elements.
            return Arrays.asList(*array)
        }

        @JvmStatic
        fun formatIso8601(date: Date): String {
            // The zone is always UTC here, so length is 1, which leaves room for the trailing 'Z'.
            // The 23 covers the yyyy-MM-ddTHH:mm:ss.SSS part.
            val timeZone = ISO8601Utils.TIMEZONE_UTC
            val calendar = GregorianCalendar(timeZone, Locale.US)
            calendar.setTime(date)
            val length = if (timeZone.getRawOffset() == 0) 1 else 6
            val sb = StringBuilder(23 + length)
            // The calendar fields are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and
            // MILLISECOND. Each is passed to b with a width of 4, 2 or 3.
            ISO8601Utils.b(calendar.get(1), 4, sb)
            sb.append('-')
            // Calendar months are zero-based, hence the +1.
            ISO8601Utils.b(calendar.get(2) + 1, 2, sb)
            sb.append('-')
            ISO8601Utils.b(calendar.get(5), 2, sb)
            sb.append('T')
            ISO8601Utils.b(calendar.get(11), 2, sb)
            sb.append(':')
            ISO8601Utils.b(calendar.get(12), 2, sb)
            sb.append(':')
            ISO8601Utils.b(calendar.get(13), 2, sb)
            sb.append('.')
            ISO8601Utils.b(calendar.get(14), 3, sb)
            val offset = timeZone.getOffset(calendar.getTimeInMillis())
            // With UTC the offset is 0 and 'Z' is written. For any other zone, for example
            // -19800000 ms, the offset is -330 minutes: hours abs(-5) = 5, minutes abs(-30) = 30,
            // giving "-05:30".
            if (offset != 0) {
                val i = offset / 60000
                val abs = Math.abs(i / 60)
                val abs2 = Math.abs(i % 60)
                sb.append(if (offset >= 0) '+' else '-')
                ISO8601Utils.b(abs, 2, sb)
                sb.append(':')
                ISO8601Utils.b(abs2, 2, sb)
            } else {
                sb.append('Z')
            }
            return sb.toString()
        }

        @JvmStatic
        fun sumCounts(list: List<CountedItem>): Int {
            // An empty list gives 0; the Int total wraps silently if the counts overflow.
            var total = 0
            for (item in list) {
                total += item.count
            }
            return total
        }

        @JvmStatic
        fun countOfType(type: Int, list: List<TypedItem>): Int {
            // Counts the elements whose type equals the given value exactly; an empty list gives
            // 0.
            return list.count { it.type == type }
        }

        @JvmStatic
        fun sumAmounts(list: List<PricedItem>): Double {
            // Plain double addition, so the total carries floating-point rounding; an empty list
            // gives 0.0.
            var total = 0.0
            for (item in list) {
                total += item.amount
            }
            return total
        }

        @JvmStatic
        fun sumQuantities(list: List<PopupMenu>): Int {
            // Sums itemCount over every item, including those with enabled set to false, which
            // filterVisibleItems would drop.
            var total = 0
            for (item in list) {
                total += item.itemCount
            }
            return total
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonUri(key: String?, map: Map<String?, *>): URI? {
            // An absent or null member gives null. A non-String value fails in getJsonString.
            // Malformed text throws ParseException with the URISyntaxException message.
            // java.net.URI also accepts relative references.
            val jsonString: String = getJsonString(key, map) ?: return null
            try {
                return URI(jsonString)
            } catch (e: URISyntaxException) {
                throw ParseException(e.message, 0)
            }
        }

        @JvmStatic
        fun yearMonth(date: org.threeten.bp.LocalDate): org.threeten.bp.YearMonth {
            // month.ordinal + 1 equals date.monthValue, so the result keeps the date's year and
            // month and drops the day.
            val month: org.threeten.bp.Month = org.threeten.bp.Month.of(date.monthValue)
            v1.a_2.F(month, "month")
            return org.threeten.bp.YearMonth.of(date.year, month.ordinal + 1)
        }

        // Compares two 128-bit unsigned values stored as four little-endian 32-bit limbs.
        @JvmStatic
        fun isGreaterOrEqual(a: IntArray, b: IntArray): Boolean {
            // Walks from limb 3 (most significant) down to limb 0. XOR with Int.MIN_VALUE flips
            // the sign bit so that signed comparison orders the limbs as unsigned. For example,
            // 0xFFFFFFFF (-1) becomes 0x7FFFFFFF, which compares above 0 turned into
            // Int.MIN_VALUE. The first differing limb decides; all-equal values return true.
            for (i in 3 downTo 0) {
                val x = a[i] xor Int.MIN_VALUE
                val y = Int.MIN_VALUE xor b[i]
                if (x < y) {
                    return false
                }
                if (x > y) {
                    return true
                }
            }
            return true
        }

        @JvmStatic
        fun hasAnyValue(state: ResultState): Boolean {
            // True as soon as any one of the three fields is non-null; a state with all three null
            // gives false.
            return state.error != null || state.payload != null || state.doubleValue != null
        }

        @JvmStatic
        fun hasMultiple(list: List<*>): Boolean {
            return list.size > 1
        }

        @JvmStatic
        fun isJsonNull(jSONObject: JSONObject, str: String?): Boolean {
            // org.json isNull is also true for a missing key, so has() limits the result to keys
            // explicitly holding JSONObject.NULL.
            return jSONObject.has(str) && jSONObject.isNull(str)
        }

        @JvmStatic
        fun setInvisible(view: View) {
            // INVISIBLE keeps the view's layout space, unlike setGone.
            view.visibility = View.INVISIBLE
        }

        @JvmStatic
        fun inflateView(linearLayout: LinearLayout, layoutResId: Int): View {
            // The parent is passed so the layout's LayoutParams are generated for a LinearLayout.
            // attachToRoot is false, so the caller must still add the view.
            return LayoutInflater.from(linearLayout.context).inflate(layoutResId, linearLayout, false)
        }

        @JvmStatic
        fun allCompleted(list: List<*>): Boolean {
            // True only when every element is a CompletedItem; an empty list gives true. The
            // filtered copy exists only to compare sizes.
            val arrayList = ArrayList<Any?>()
            for (obj in list) {
                if (obj is CompletedItem) {
                    arrayList.add(obj)
                }
            }
            return arrayList.size == list.size
        }

        @JvmStatic
        fun toRectFromOffsets(topLeftOffset: Long, size: Long): Y.d_2 {
            // Both components of topLeftOffset are read twice. Right and bottom are the left and
            // top values plus the size's d and b components.
            val left: Float = Y.c_2.c(topLeftOffset)
            val top: Float = Y.c_2.d(topLeftOffset)
            val x: Float = Y.c_2.c(topLeftOffset)
            val right: Float = Y.f_2.d(size) + x
            val y: Float = Y.c_2.d(topLeftOffset)
            val bottom: Float = Y.f_2.b(size) + y
            return Y.d_2(left, top, right, bottom)
        }

        @JvmStatic
        fun isNotEmpty(charSequence: CharSequence?): Boolean {
            return charSequence != null && charSequence.length > 0
        }

        // Adds a and b into r (four little-endian 32-bit limbs) and returns the carry.
        @JvmStatic
        fun addUint256(a: IntArray, b: IntArray, r: IntArray): Int {
            // Every limb sum also includes r's current limb, so r ends as a + b + r modulo 2^128.
            // Masking treats each Int as unsigned. For example, a[0] = 0xFFFFFFFF, b[0] = 1 and
            // r[0] = 0 give l0 = 2^32, so r[0] becomes 0 and 1 carries into limb 1. With three
            // addends the carry, and the return value, can reach 2.
            val l0: Long = (a[0].toLong() and 0xffffffffL) + (b[0].toLong() and 0xffffffffL) + (r[0].toLong() and 0xffffffffL)
            r[0] = l0.toInt()
            val l1: Long = (a[1].toLong() and 0xffffffffL) + (b[1].toLong() and 0xffffffffL) + (r[1].toLong() and 0xffffffffL) + (l0 ushr 32)
            r[1] = l1.toInt()
            val l2: Long = (a[2].toLong() and 0xffffffffL) + (b[2].toLong() and 0xffffffffL) + (r[2].toLong() and 0xffffffffL) + (l1 ushr 32)
            r[2] = l2.toInt()
            val l3: Long = (a[3].toLong() and 0xffffffffL) + (b[3].toLong() and 0xffffffffL) + (r[3].toLong() and 0xffffffffL) + (l2 ushr 32)
            r[3] = l3.toInt()
            return (l3 ushr 32).toInt()
        }

        @JvmStatic
        fun isOne(a: IntArray): Boolean {
            // Only the first four limbs are examined; arrays with fewer than four elements throw.
            if (a[0] != 1) {
                return false
            }
            for (i in 1 until 4) {
                if (a[i] != 0) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun isZero(a: IntArray): Boolean {
            // Same four-limb scan as isOne, requiring every limb to be 0.
            for (i in 0 until 4) {
                if (a[i] != 0) {
                    return false
                }
            }
            return true
        }

        // Maps the source coordinates' bounds into the coordinates' space, clipping along the way.
        @JvmStatic
        fun getBoundsInAncestor(coordinates: j0.l_2, sourceCoordinates: j0.l_2): Y.d_2 {
            // Both coordinates must report h0() true, otherwise IllegalStateException.
            val target = coordinates as k0.u_2
            if (!target.h0()) {
                throw IllegalStateException("LayoutCoordinate operations are only valid when isAttached is true".toString())
            }
            val source = sourceCoordinates as k0.u_2
            if (!source.h0()) {
                throw IllegalStateException(
                    ("LayoutCoordinates " + sourceCoordinates + " is not attached!").toString(),
                )
            }
            var current = sourceCoordinates as k0.u_2
            // The loop below climbs the source's X_3 chain until it reaches the object O returns.
            // The final H call maps the bounds from that object into target.
            val ancestor = target.O(current)
            // D1 is a scratch rectangle cached on target and allocated only once, so each call
            // overwrites its previous contents.
            var bounds = target.D1
            if (bounds == null) {
                bounds = Y.b_2()
                bounds.a = 0.0f
                bounds.b = 0.0f
                bounds.c = 0.0f
                bounds.d = 0.0f
                target.D1 = bounds
            }
            bounds.a = 0.0f
            bounds.b = 0.0f
            val size = source.q
            // The source's q packs two 32-bit halves: the high half becomes c (right) and the low
            // half becomes d (bottom), with left and top at 0.
            bounds.c = (size shr 32).toInt().toFloat()
            bounds.d = (size and 0xffffffffL).toInt().toFloat()
            while (current !== ancestor) {
                val layer = current.G1
                run mapIntoParent@{
                    if (layer != null) {
                        // When Y_3 is set, bounds.a is called with current's own q halves. An
                        // empty result leaves the run block early, skipping both the layer
                        // transform and the A1 offset, and the check below then returns Y.d_2.e.
                        if (current.Y_3) {
                            val layerSize = current.q
                            bounds.a((layerSize shr 32).toInt(), (layerSize and 0xffffffffL).toInt())
                            if (bounds.a >= bounds.c || bounds.b >= bounds.d) {
                                return@mapIntoParent
                            }
                        }
                        layer.h(bounds, false)
                    }
                    // A1 packs the x offset in the high 32 bits and y in the low 32 bits. Both
                    // edges on each axis move by the same amount.
                    val position = current.A1
                    val left = bounds.a
                    val offsetX = (position shr 32).toInt().toFloat()
                    bounds.a = left + offsetX
                    bounds.c += offsetX
                    val top = bounds.b
                    val offsetY = (position and 0xffffffffL).toInt().toFloat()
                    bounds.b = top + offsetY
                    bounds.d += offsetY
                }
                // Once the rectangle is empty at any level, the walk stops and the shared Y.d_2.e
                // value is returned instead of a new rectangle.
                if (bounds.a >= bounds.c || bounds.b >= bounds.d) {
                    return Y.d_2.e
                }
                // The !! assumes every node below the ancestor has a non-null X_3.
                current = current.X_3!!
            }
            target.H(ancestor, bounds, true)
            return Y.d_2(bounds.a, bounds.b, bounds.c, bounds.d)
        }

        @JvmStatic
        fun all(element: U.j_2, predicate: (U.j_2) -> Boolean): Boolean {
            // Applies the predicate to this single element only.
            return predicate.invoke(element)
        }

        // Multiplies two four-limb values into an eight-limb result.
        @JvmStatic
        fun multiplyUint256(a: IntArray, b: IntArray, r: IntArray) {
            // Schoolbook multiplication. The first row writes a[0]*b into r[0..4], and each later
            // row i adds a[i]*b into r[i..i+3] and sets r[i+4]. Every r limb is written before it
            // is read, so r's earlier contents never matter, but r needs at least eight elements.
            // Each step is at most (2^32-1)^2 + 2(2^32-1) = 2^64-1, so it fits in 64 unsigned
            // bits, and ushr extracts the carry exactly.
            val b0: Long = b[0].toLong() and 0xffffffffL
            var i = 1
            val b1: Long = b[1].toLong() and 0xffffffffL
            val b2: Long = b[2].toLong() and 0xffffffffL
            val b3: Long = b[3].toLong() and 0xffffffffL
            val a0: Long = a[0].toLong() and 0xffffffffL
            val p0: Long = a0 * b0
            r[0] = p0.toInt()
            val p1: Long = a0 * b1 + (p0 ushr 32)
            r[1] = p1.toInt()
            val p2: Long = a0 * b2 + (p1 ushr 32)
            r[2] = p2.toInt()
            val p3: Long = a0 * b3 + (p2 ushr 32)
            r[3] = p3.toInt()
            r[4] = (p3 ushr 32).toInt()
            while (i < 4) {
                val ai: Long = a[i].toLong() and 0xffffffffL
                val s0: Long = ai * b0 + (r[i].toLong() and 0xffffffffL)
                r[i] = s0.toInt()
                val i2 = i + 1
                val s1: Long = ai * b1 + (r[i2].toLong() and 0xffffffffL) + (s0 ushr 32)
                r[i2] = s1.toInt()
                val i3 = i + 2
                val s2: Long = ai * b2 + (r[i3].toLong() and 0xffffffffL) + (s1 ushr 32)
                r[i3] = s2.toInt()
                val i4 = i + 3
                val s3: Long = ai * b3 + (r[i4].toLong() and 0xffffffffL) + (s2 ushr 32)
                r[i4] = s3.toInt()
                r[i + 4] = (s3 ushr 32).toInt()
                i = i2
            }
        }

        // Multiplies a by |b|, shifts right by the given bits rounding half up, and restores the sign of b.
        @JvmStatic
        fun multiplyFixed(bits: Int, a: BigInteger, b: BigInteger): BigInteger {
            // The product's bit (bits - 1) is the first bit dropped, so setting it rounds up. For
            // example, bits=2, a=5, b=-3: product 15 (1111b), 15 >> 2 = 3, bit 1 is set so 4, then
            // negated to -4. bits of 0 makes testBit throw ArithmeticException.
            val i: Int = if (b.signum() < 0) 1 else 0
            val product: BigInteger = a.multiply(b.abs())
            val roundUp: Boolean = product.testBit(bits - 1)
            var z: BigInteger = product.shiftRight(bits)
            if (roundUp) {
                z = z.add(org.bouncycastle.math.ec.ECConstants.ONE)
            }
            return if (i != 0) z.negate() else z
        }

        @JvmStatic
        fun onPullDistance(
            edgeEffect: EdgeEffect,
            deltaDistance: Float,
            displacement: Float,
        ): Float {
            // From API 31 the platform reports how much pull it consumed. Earlier versions call
            // onPull and report the whole delta as consumed.
            if (Build.VERSION.SDK_INT >= 31) {
                return edgeEffect.onPullDistance(deltaDistance, displacement)
            }
            edgeEffect.onPull(deltaDistance, displacement)
            return deltaDistance
        }

        @JvmStatic
        fun checkNotNull(s: Any?, clazz: Class<*>) {
            // getCanonicalName is null for anonymous and local classes, in which case the message
            // begins with "null".
            if (s == null) {
                throw IllegalStateException(clazz.getCanonicalName() + " must be set")
            }
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun parseJsonObject(maxChars: Int, json: String): d5.d_2 {
            // A negative maxChars disables the length limit. For example, maxChars=10 with a
            // 12-character string throws before any parsing.
            if (maxChars >= 0 && json.length > maxChars) {
                throw ParseException(
                    "The parsed string is longer than the max accepted size of $maxChars characters",
                    0,
                )
            }
            val obj: Any?
            try {
                val parser = f5.a_2()
                parser.a = 640
                obj = parser.a(json)
            } catch (e: f5.c_2) {
                throw ParseException("Invalid JSON: " + e.message, 0)
            } catch (e: Exception) {
                throw ParseException("Unexpected exception: " + e.message, 0)
            } catch (e: StackOverflowError) {
                throw ParseException("Excessive JSON object and / or array nesting", 0)
            }
            // Text that parses to anything other than d5.d_2, such as a bare array or value, is
            // rejected.
            if (obj !is d5.d_2) {
                throw ParseException("JSON entity is not an object", 0)
            }
            return obj
        }

        @JvmStatic
        fun checkProvidesResult(value: Any?) {
            // Throws for null; any non-null value passes untouched.
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        @JvmStatic
        fun jsonToPrettyString(jSONObject: JSONObject): String {
            val json = jSONObject.toString()
            val reader = StringReader(json)
            // The JSONObject is serialized and re-read into a Q3.m_2 tree. Unless the result is a
            // Q3.o_2, the reader's W() must return 10, otherwise the document counts as only
            // partly consumed.
            val element: Q3.m_2 = try {
                val jsonReader = X3.a_2(reader)
                val parsed = f0.c_2.j0(jsonReader)
                if (parsed !is Q3.o_2 && jsonReader.W() != 10) {
                    throw Q3.n_2("Did not consume the entire document.")
                }
                parsed
            } catch (e: X3.c_2) {
                throw Q3.n_2(e)
            } catch (e: IOException) {
                throw Q3.n_2(e)
            } catch (e: NumberFormatException) {
                throw Q3.n_2(e)
            }
            val excluder = S3.f_2.q
            val namingStrategy: Q3.a_2 = Q3.g_2.IDENTITY
            val instanceCreators = HashMap<Any?, Any?>()
            val factories = ArrayList<Any?>()
            val hierarchyFactories = ArrayList<Any?>()
            // Both factory lists are always empty here, so the reversals have no effect and
            // allFactories ends empty. Its capacity is just those sizes plus 3.
            val size = factories.size
            val capacity = hierarchyFactories.size + size + 3
            val allFactories = ArrayList<Any?>(capacity)
            allFactories.addAll(factories)
            Collections.reverse(allFactories)
            val reversedHierarchyFactories = ArrayList<Any?>(hierarchyFactories)
            Collections.reverse(reversedHierarchyFactories)
            allFactories.addAll(reversedHierarchyFactories)
            // The tree is written through a Q3.k_2 built with the identity naming strategy, the
            // two true flags, the value 1 and no factories.
            return Q3.k_2(excluder, namingStrategy, instanceCreators, true, true, 1, allFactories).f(element)
        }

        // Builds the default check colors and remembers them until one of the base colors changes.
        @JvmStatic
        fun defaultCheckColors(composer: I.j_2): F.p_2 {
            val keys = arrayOfNulls<Any>(5)
            val composerImpl = composer as I.v_2
            // O opens a group that the first p(false) below closes; the second O and p(false) pair
            // likewise. The calls must stay balanced.
            composerImpl.O(-533071607)
            val colorsLocal: I.D0_2 = F.m_2.a
            val checkedColor: Long = (composerImpl.i(colorsLocal) as F.k_2).e()
            // The unchecked color is derived from the content color through Z.l_2.b with 0.6f.
            val uncheckedColor: Long = Z.l_2.b(0.6f, (composerImpl.i(colorsLocal) as F.k_2).c())
            val checkmarkColor: Long = (composerImpl.i(colorsLocal) as F.k_2).f()
            val contentColor: Long = (composerImpl.i(colorsLocal) as F.k_2).c()
            val disabledColor: Long = Z.l_2.b(android.support.v4.media.session.a_2.E(composerImpl), contentColor)
            val disabledIndeterminateColor: Long = Z.l_2.b(android.support.v4.media.session.a_2.E(composerImpl), checkedColor)
            keys[0] = Z.l_2(checkedColor)
            keys[1] = Z.l_2(uncheckedColor)
            keys[2] = Z.l_2(checkmarkColor)
            keys[3] = Z.l_2(disabledColor)
            keys[4] = Z.l_2(disabledIndeterminateColor)
            composerImpl.O(-3685570)
            var index = 0
            var changed = false
            while (index < 5) {
                val key = keys[index]
                index++
                changed = changed or composerImpl.e(key)
            }
            var remembered = composerImpl.x()
            // The colors are rebuilt only when a key changed or x returned I.i.a. Otherwise the
            // previously stored F.p_2 is reused.
            if (changed || remembered === I.i.a) {
                val transparentCheckmark: Long = Z.l_2.b(0.0f, checkmarkColor)
                val transparentChecked: Long = Z.l_2.b(0.0f, checkedColor)
                val transparentDisabled: Long = Z.l_2.b(0.0f, disabledColor)
                val colors = F.p_2(
                    checkmarkColor,
                    transparentCheckmark,
                    checkedColor,
                    transparentChecked,
                    disabledColor,
                    transparentDisabled,
                    disabledIndeterminateColor,
                    checkedColor,
                    uncheckedColor,
                    disabledColor,
                    disabledIndeterminateColor,
                )
                // Y stores the new colors so the next call's x can return them.
                composerImpl.Y(colors)
                remembered = colors
            }
            composerImpl.p(false)
            val colors = remembered as F.p_2
            composerImpl.p(false)
            return colors
        }

        @JvmStatic
        fun putIfNotEmpty(jSONObject: JSONObject, key: String, value: Any?) {
            // Only null and the exact String "" are skipped. Whitespace, 0 and empty collections
            // are still put.
            if (value != null && value != "") {
                jSONObject.put(key, value)
            }
        }

        @JvmStatic
        fun containsIgnoreAccents(
            str: String,
            other: String,
        ): Boolean {
            // Only str is decomposed and stripped; other is used as given. For example, "Éclair"
            // decomposes to E plus a combining acute, becomes "Eclair" and matches "ecl" ignoring
            // case. An accented other such as "é" never matches stripped text.
            val compile = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            val normalize = Normalizer.normalize(str, Normalizer.Form.NFD)
            return compile.matcher(normalize).replaceAll("").contains(other, true)
        }

        @JvmStatic
        fun setGone(view: View) {
            view.visibility = View.GONE
        }

        @JvmStatic
        fun toArrayList(list: List<*>): ArrayList<Any?> {
            // Shallow copy: elements are shared, not cloned.
            val arrayList = ArrayList<Any?>()
            for (item in list) {
                arrayList.add(item)
            }
            return arrayList
        }

        @JvmStatic
        fun removeDiacritics(value: String): String {
            // \p{Mn} matches every nonspacing mark, a wider set than the combining-diacritics
            // block used by containsIgnoreAccents. The result stays in decomposed NFD form and is
            // not recomposed.
            val normalize = Normalizer.normalize(value, Normalizer.Form.NFD)
            val compile = Pattern.compile("\\p{Mn}+")
            return compile.matcher(normalize).replaceAll("")
        }

        @JvmStatic
        fun copyIntsAt(i: Int, source: IntArray, destination: IntArray) {
            // Requires source to have at least four elements and destination to have at least i +
            // 4.
            destination[i] = source[0]
            destination[i + 1] = source[1]
            destination[i + 2] = source[2]
            destination[i + 3] = source[3]
        }

        @JvmStatic
        fun setBold(textView: TextView) {
            textView.typeface = Typeface.DEFAULT_BOLD
        }

        @JvmStatic
        fun copyLongsAt(i: Int, source: LongArray, destination: LongArray) {
            // Requires source to have at least two elements and destination to have at least i +
            // 2.
            destination[i] = source[0]
            destination[i + 1] = source[1]
        }

        @JvmStatic
        fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
            val layoutParams = view.layoutParams
            // The cast throws if the params are null or are not LinearLayout.LayoutParams.
            // Reassigning the params makes the view pick up the new margins.
            val marginLayoutParams: ViewGroup.MarginLayoutParams = layoutParams as LinearLayout.LayoutParams
            marginLayoutParams.setMargins(left, top, right, bottom)
            view.layoutParams = marginLayoutParams
        }

        @JvmStatic
        fun resetMargins(constraintLayout: ConstraintLayout, horizontalMargin: Int) {
            val layoutParams = constraintLayout.layoutParams
            // Sets all four margins to 0. The cast throws unless the params are
            // ConstraintLayout.LayoutParams.
            val marginLayoutParams: ViewGroup.MarginLayoutParams = layoutParams as ConstraintLayout.LayoutParams
            marginLayoutParams.setMargins(0, 0, 0, 0)
            constraintLayout.layoutParams = marginLayoutParams
        }

        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> {
            // Collections.singleton returns an immutable set; null is allowed as the element.
            return Collections.singleton(element)
        }

        @JvmStatic
        fun setTopCornerRadius(
            view: View,
            topCornerRadius: Float,
        ) {
            // The background must be a GradientDrawable or the cast throws.
            val drawable = view.background as GradientDrawable
            val context = view.context
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the radius scales with the user's font size
            // as well as density.
            val radius = TypedValue.applyDimension(2, topCornerRadius, context.resources.displayMetrics)
            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the two top corners are rounded.
            drawable.cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
            )
            view.background = drawable
        }

        @JvmStatic
        fun disable(view: View) {
            view.isEnabled = false
        }

        @JvmStatic
        fun setBoldAllCaps(textView: TextView) {
            // Any style already on the text view is replaced by the default bold typeface.
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.isAllCaps = true
        }

        @JvmStatic
        fun enable(view: View) {
            view.isEnabled = true
        }

        @JvmStatic
        fun setVisible(view: View) {
            view.visibility = View.VISIBLE
        }

        // Scores each font by twice its distance from the target weight (700 when bold, else 400)
        // plus one for an italic mismatch; the lowest score wins, the first one on ties.
        @JvmStatic
        fun selectClosest(fonts: Array<out Any?>, style: Int, extractor: x3.e_2): Any? {
            // Style bit 1 selects bold and bit 2 italic. For example, style 3 targets 700 italic:
            // weight 600 italic scores 200 and weight 700 upright scores 1, so the upright font
            // wins. An empty array gives null.
            val targetWeight = if ((style and 1) == 0) 400 else 700
            val isItalic = (style and 2) != 0
            var best: Any? = null
            var bestScore = Int.MAX_VALUE
            for (font in fonts) {
                val score = Math.abs(extractor.w(font) - targetWeight) * 2 + (if (extractor.y(font) == isItalic) 0 else 1)
                if (best == null || bestScore > score) {
                    best = font
                    bestScore = score
                }
            }
            return best
        }

        @JvmStatic
        fun splitIntoPairs(str: String): Array<String> {
            // Cuts the text into two-character chunks, the last possibly one character. "abcde"
            // gives ["ab", "cd", "e"] and "" gives an empty array.
            val stringList = ArrayList<String>()
            var start = 0
            while (start < str.length) {
                val end = start + 2
                stringList.add(str.substring(start, Math.min(end, str.length)))
                start = end
            }
            // The placeholder strings are all overwritten, because toArray receives an array of
            // exactly the list's size.
            val stringArray = Array(stringList.size) { "it = $it" }
            return stringList.toArray(stringArray)
        }

        // Squares a four-limb value into an eight-limb result.
        @JvmStatic
        fun squareUint256(a: IntArray, r: IntArray) {
            // The loop handles limbs 3, 2 and 1. It stores each square shifted right by one bit
            // into r[2..7] and passes each square's low bit into the top of the next lower word
            // through carry.
            val a0: Long = a[0].toLong() and 0xffffffffL
            var j = 8
            var carry = 0
            var i = 3
            while (true) {
                val previous = i - 1
                val ai: Long = a[i].toLong() and 0xffffffffL
                val square: Long = ai * ai
                r[j - 1] = (carry shl 31) or (square ushr 33).toInt()
                j -= 2
                r[j] = (square ushr 1).toInt()
                carry = square.toInt()
                // After limb 1 the final block places a[0]'s square, adds each cross product
                // a[i]*a[j] once to the halved value, and shifts everything left by one bit. This
                // doubles the cross products and restores the squares, and it overwrites every
                // limb of r, which must have eight elements.
                if (previous <= 0) {
                    val square0: Long = a0 * a0
                    r[0] = square0.toInt()
                    val a1: Long = a[1].toLong() and 0xffffffffL
                    val r2: Long = r[2].toLong() and 0xffffffffL
                    val sum1: Long = ((square0 ushr 33) or ((carry shl 31).toLong() and 0xffffffffL)) + a1 * a0
                    val word1 = sum1.toInt()
                    r[1] = (word1 shl 1) or ((square0 ushr 32).toInt() and 1)
                    val a2: Long = a[2].toLong() and 0xffffffffL
                    val r3 = r[3]
                    val r4: Long = r[4].toLong() and 0xffffffffL
                    val sum2: Long = r2 + (sum1 ushr 32) + a2 * a0
                    val word2 = sum2.toInt()
                    r[2] = (word2 shl 1) or (word1 ushr 31)
                    val sum3: Long = a2 * a1 + (sum2 ushr 32) + (r3.toLong() and 0xffffffffL)
                    val sum4: Long = r4 + (sum3 ushr 32)
                    val a3: Long = a[3].toLong() and 0xffffffffL
                    val sum5: Long = (r[5].toLong() and 0xffffffffL) + (sum4 ushr 32)
                    val sum6: Long = (r[6].toLong() and 0xffffffffL) + (sum5 ushr 32)
                    val total3: Long = a0 * a3 + (sum3 and 0xffffffffL)
                    val word3 = total3.toInt()
                    r[3] = (word3 shl 1) or (word2 ushr 31)
                    val total4: Long = a3 * a1 + (total3 ushr 32) + (sum4 and 0xffffffffL)
                    val total5: Long = a3 * a2 + (total4 ushr 32) + (sum5 and 0xffffffffL)
                    val total6: Long = sum6 + (total5 ushr 32)
                    val word4 = total4.toInt()
                    r[4] = (word4 shl 1) or (word3 ushr 31)
                    val word5 = (0xffffffffL and total5).toInt()
                    r[5] = (word4 ushr 31) or (word5 shl 1)
                    val word6 = total6.toInt()
                    r[6] = (word5 ushr 31) or (word6 shl 1)
                    r[7] = ((r[7] + (total6 ushr 32).toInt()) shl 1) or (word6 ushr 31)
                    return
                }
                i = previous
            }
        }

        @JvmStatic
        fun findParagraphIndexStart(i: Int, paragraphInfoList: ArrayList<Any?>): Int {
            // The list must be ordered consistently with ParagraphMatcher(i, 1). A miss gives
            // -(insertion point) - 1, as Kotlin's binarySearch does.
            return paragraphInfoList.binarySearch(comparison = ParagraphMatcher(i, 1) as (Any?) -> Int)
        }

        @JvmStatic
        fun getTagString(view: View): String {
            // The tag must be a String; a null or non-String tag makes the cast throw.
            return view.tag as String
        }

        @JvmStatic
        fun findParagraphIndexEnd(i: Int, paragraphInfoList: ArrayList<Any?>): Int {
            // Same search as findParagraphIndexStart, but with ParagraphMatcher(i, 2); the same
            // ordering and negative-result rules apply.
            return paragraphInfoList.binarySearch(comparison = ParagraphMatcher(i, 2) as (Any?) -> Int)
        }

        // Subtracts b from a into r (four little-endian 32-bit limbs) and returns the borrow.
        @JvmStatic
        fun subtractUint256(a: IntArray, b: IntArray, r: IntArray): Int {
            // The arithmetic shift turns a negative limb difference into a borrow of -1. For
            // example, a[0] = 0 and b[0] = 1 give l0 = -1, so r[0] becomes 0xFFFFFFFF and -1 is
            // added to limb 1. The return is 0, or -1 when b exceeds a and r holds the wrapped
            // result.
            val l0: Long = (a[0].toLong() and 0xffffffffL) - (b[0].toLong() and 0xffffffffL)
            r[0] = l0.toInt()
            val l1: Long = (a[1].toLong() and 0xffffffffL) - (b[1].toLong() and 0xffffffffL) + (l0 shr 32)
            r[1] = l1.toInt()
            val l2: Long = (a[2].toLong() and 0xffffffffL) - (b[2].toLong() and 0xffffffffL) + (l1 shr 32)
            r[2] = l2.toInt()
            val l3: Long = (a[3].toLong() and 0xffffffffL) - (b[3].toLong() and 0xffffffffL) + (l2 shr 32)
            r[3] = l3.toInt()
            return (l3 shr 32).toInt()
        }

        @JvmStatic
        fun foldIn(element: U.j_2, initial: Any?, operation: (Any?, U.j_2) -> Any?): Any? {
            // A single element folds once: operation gets the initial value first and the element
            // second.
            return operation.invoke(initial, element)
        }

        @JvmStatic
        fun then(element: U.j_2, other: U.k_2): U.k_2 {
            // When other is U.i.c the element itself is returned. Otherwise both are wrapped in
            // U.f_2, with this element first.
            return if (other !== U.i.c) U.f_2(element, other) else element
        }

        @JvmStatic
        fun foldOut(element: U.j_2, initial: Any?, operation: (U.j_2, Any?) -> Any?): Any? {
            // Same as foldIn, with the argument order reversed.
            return operation.invoke(element, initial)
        }

        @JvmStatic
        fun mapToJson(map: Map<*, *>): JSONObject {
            val jSONObject = JSONObject()
            for (entry in map.entries) {
                // Every key must be a String, or the cast throws.
                val key = entry.key as String
                val value = entry.value
                val nested = if (value is Map<*, *>) value else null
                // org.json put returns the JSONObject itself, never null, so a nested Map is
                // always converted recursively and the loop continues without storing the raw map.
                if (nested != null && jSONObject.put(key, mapToJson(nested)) != null) {
                    continue
                }
                // Non-map values such as lists are stored as they are. put throws JSONException
                // for NaN or infinite numbers.
                jSONObject.put(key, value)
            }
            return jSONObject
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getJsonLink(key: String?, map: Map<String?, *>): j5.b_2? {
            // An absent or null member gives null; a non-String value throws ParseException.
            val jsonString: String = getJsonString(key, map) ?: return null
            return j5.b_2(jsonString)
        }

        @JvmStatic
        fun capitalize(input: String): String {
            val first = input[0]
            val upperCase = Character.toUpperCase(input[0])
            // input[0] is first, so indexOf always finds index 0. Only the first character is
            // upper-cased: "hello" becomes "Hello", and an empty string throws at input[0].
            val indexOf = input.indexOf(first, 0, false)
            return if (indexOf >= 0) input.replaceRange(indexOf, indexOf + 1, upperCase.toString()).toString() else input
        }
    }
}
