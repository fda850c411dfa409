// Library internals that R8 merged into app/util/AppUtils.kt and that no job calls: the client
// builder of Google Play services, vector path parsing, JWK parsing, Compose modifiers, snapshots
// and surfaces, Lottie keyframe readers, and big-number modular inversion. Moved here unchanged
// because they name library types that are private or not served, whose stand-ins would come to
// more lines than the members themselves; this file stays on build/left-out.txt.
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Path
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.session.a_2
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.s0_2
import actions.ActionLambda
import anim.AnimationComposition
import animatable.KeyframedFloatValue
import animatable.KeyframedValue
import apiclient.ApiClient
import apiclient.ConnectionCallbacks
import apiclient.ConnectionFailedListener
import app.clicks.ClickDispatcher
import app.contacts.ClickHandler
import app.core2.KeyEventComponent
import app.core2.UnhandledKeyEventTracker
import app.core2.ViewAttachCompat
import app.core2.ViewKeyCompat
import app.dispatch.DispatchLambda
import app.layout.HashUtils
import app.layout.MultiLambda
import app.screen.BaseActivity
import app.screen.FragmentPage
import app.screen.MenuLabels
import app.screen.NavigationItem
import app.screen.Page
import app.screen.PageIntent
import app.ui.Wrapper
import borders.BorderSpec
import checks.Checks
import com.airbnb.lottie.LottieAnimationView
import common.CommonUtils
import compat.ColorCompat
import compat.StartCompat
import constraints.ConstraintSetEditor
import crypto.KeyAlgorithm
import debugsettings.DialogConfirmListener
import dialog.DialogParams
import dialog.SimpleAlertDialog
import display.DisplayUtils
import draw.DrawCallbackModifier
import geometry.PointOffset
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.sentry.T0
import io.sentry.android.core.performance.c_2
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.NumberFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.regex.Pattern
import json.JsonStreamReader
import jwk.JwkOperation
import jwk.JwkType
import jwk.JwkUse
import listeners.ClickLambda
import mathutil.Rounding
import natutil.NatChecks
import navigation.NavigationMenuAdapter
import navigation.NavigationMenuViewHolder
import net.ParsedUrl
import netutil.UrlUtils
import parsers.KeyframesParser
import parsers.ValueParsers
import readers.ReaderException
import runtime.snapshot.ComposerEngine
import runtime.snapshot.ComposerHolder
import runtime.snapshot.StateHolderNode
import shapes.OutlineShape
import snapshots.MutableStateSnapshot
import snapshots.ObservingSnapshot
import snapshots.Snapshots
import snapshots.StateSnapshot
import surfaces.SurfaceLayout
import text.StringJoins
import theme.ColorLocals
import theme.ColorTheme
import theme.ShapeLocals
import theme.ShapeTheme
import theme.SurfaceRestart
import ui.EmptyModifier
import ui.FactoryModifier
import ui.Modifier2
import units.ScreenDensity
import units.TextUnitTypes
import units.TextUnitValues
import vector.PathNode

/**
 * Base for building an ApiClient: createClient hands its six arguments unchanged to buildClient,
 * and a subclass supplies the client by overriding buildClient.
 */
abstract class AppUtilsClientBuilder {

    /**
     * Without an override, every call ends in UnsupportedOperationException, so any subclass used
     * through createClient has to override this.
     */
    open fun buildClient(context: Context, looper: Looper, settings: c_2, arg: Any?, callbacks: ConnectionCallbacks, failedListener: ConnectionFailedListener): ApiClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    fun createClient(context: Context, looper: Looper, settings: c_2, arg: Any?, callbacks: ConnectionCallbacks, failedListener: ConnectionFailedListener): ApiClient {
        return buildClient(context, looper, settings, arg, callbacks, failedListener)
    }

}

/**
 * Stateless helpers: parsing and copying vector path data, readers for JSON Web Key fields,
 * Compose modifier and snapshot helpers, keyframe reader factories, a text size span, and modular
 * inversion over numbers held in signed 30-bit limbs.
 */
object AppUtilsLibraryInternals {

    /**
     * True when both arrays hold the same number of nodes and each pair of nodes has the same
     * command type and the same count of params; the param values are not compared. A null on
     * either side gives false, even when both are null.
     */
    fun pathDataEquals(pathData1: Array<PathNode>?, pathData2: Array<PathNode>?): Boolean {
        if (pathData1 == null || pathData2 == null) {
            return false
        } else if (pathData1.size != pathData2.size) {
            return false
        } else {
            for (i in pathData1.indices) {
                if (pathData1[i].type != pathData2[i].type || pathData1[i].params.size != pathData2[i].params.size) {
                    return false
                }
            }
            return true
        }
    }

    @Throws(ParseException::class)
    fun parseX5cChain(jsonObject: Map<String, Any?>): LinkedList<*>? {
        // The "x5c" entry is read as a List and handed to a_2.j0.
        val chain = a_2.j0(CommonUtils.getTyped(jsonObject, "x5c", List::class.java) as List<*>?)
        // An empty chain is returned as null, so callers get null rather than an empty list.
        return if (chain != null && chain.isEmpty()) null else chain
    }

    @Throws(ParseException::class)
    fun parseKeyType(jsonObject: Map<String, Any?>): JwkType {
        // JwkType.parse reports a bad "kty" with IllegalArgumentException. It is rethrown as
        // ParseException at offset 0, so every reader here fails with the same exception type.
        return try {
            JwkType.parse(CommonUtils.getString("kty", jsonObject))
        } catch (e: IllegalArgumentException) {
            throw ParseException(e.message, 0)
        }
    }

    @Throws(ParseException::class)
    fun parseKeyUse(jsonObject: Map<String, Any?>): JwkUse? {
        // An absent "use" gives null. The two known identifiers map to the shared SIGNATURE and
        // ENCRYPTION values, a blank string such as "  " is rejected, and any other text becomes a
        // new JwkUse.
        val s = CommonUtils.getString("use", jsonObject)
        if (s == null) {
            val signature = JwkUse.SIGNATURE
            return null
        }
        return if (s == JwkUse.SIGNATURE.identifier) {
            JwkUse.SIGNATURE
        } else if (s == JwkUse.ENCRYPTION.identifier) {
            JwkUse.ENCRYPTION
        } else if (s.trim { it <= ' ' }.isEmpty()) {
            throw ParseException("JWK use value must not be empty or blank", 0)
        } else {
            JwkUse(s)
        }
    }

    @Throws(ParseException::class)
    fun parseKeyOps(jsonObject: Map<String, Any?>): LinkedHashSet<JwkOperation>? {
        // An absent "key_ops" returns null rather than an empty set.
        val opNames = CommonUtils.getStringList("key_ops", jsonObject) ?: return null
        // A LinkedHashSet keeps the order in which names are first seen and drops repeats, so a
        // name listed twice yields one entry.
        val keyOps = LinkedHashSet<JwkOperation>()
        for (s in opNames) {
            // Null entries in the list are skipped rather than rejected.
            if (s == null) {
                continue
            }
            var keyOp: JwkOperation? = null
            // Searches all JwkOperation values by identifier. A name that matches none throws, so
            // a single unknown operation fails the whole set.
            for (p in JwkOperation.values()) {
                if (s == p.identifier) {
                    keyOp = p
                    break
                }
            }
            if (keyOp == null) {
                throw ParseException("Invalid JWK operation: $s", 0)
            }
            keyOps.add(keyOp)
        }
        return keyOps
    }

    @Throws(ParseException::class)
    fun parseAlgorithm(jsonObject: Map<String, Any?>): KeyAlgorithm? {
        // An absent "alg" gives null; a present name is passed to KeyAlgorithm as it stands.
        val algName = CommonUtils.getString("alg", jsonObject)
        return algName?.let { KeyAlgorithm(it) }
    }

    fun ComposerHolder.composeModifier(mod: Modifier2): Modifier2 {
        // A modifier with no element that needs composing is returned as is, and no group is
        // opened.
        if (mod.allUncomposed()) {
            return mod
        }
        val c = this as ComposerEngine
        // The fold runs inside a replaceable group that end(false) closes, so the start and the
        // end have to stay paired.
        c.startReplaceableGroup(1219399079)
        val emptyModifier = EmptyModifier.INSTANCE
        // Folds each element into a result that starts from EmptyModifier, with the MultiLambda
        // built on this composer doing the per-element work.
        val composedModifier = mod.foldWith(MultiLambda(8, this), emptyModifier) as Modifier2
        c.end(false)
        return composedModifier
    }

    fun observeReads(readObserver: ((Any?) -> Unit)?, block: () -> Any?): Any? {
        // With no observer, the block runs without any snapshot.
        if (readObserver == null) {
            return block.invoke()
        }
        // The thread's current snapshot decides the wrapper. One that is not a
        // MutableStateSnapshot gets a nested snapshot that carries the observer; a mutable one, or
        // no snapshot at all, is wrapped in an ObservingSnapshot.
        val previous = Snapshots.threadSnapshot.get() as StateSnapshot?
        val snapshot: StateSnapshot
        if (previous != null && previous !is MutableStateSnapshot) {
            if (readObserver == null) {
                return block.invoke()
            }
            snapshot = previous.takeNestedSnapshot(readObserver)
        } else {
            snapshot = ObservingSnapshot(previous as? MutableStateSnapshot, readObserver)
        }
        // The inner finally restores the previous snapshot before the outer finally disposes this
        // one, so the order holds even when the block throws.
        try {
            val current = snapshot.makeCurrent()
            try {
                return block.invoke()
            } finally {
                StateSnapshot.restoreCurrent(current)
            }
        } finally {
            snapshot.dispose()
        }
    }

    /**
     * Builds new PathNode objects with the same types, passing each params array through
     * copyOfFloats at its full length. A null source gives null.
     */
    fun copyPathData(source: Array<PathNode>?): Array<PathNode>? {
        return source?.let { array ->
            Array(array.size) {
                val node = PathNode()
                node.type = array[it].type
                val params = array[it].params
                node.params = copyOfFloats(params, params.size)
                node
            }
        }
    }

    fun getPathAndQuery(url: ParsedUrl): String {
        val pathSearchStart = url.scheme.length + 3
        val fullUrl = url.urlString
        val paths = fullUrl.indexOf('/', pathSearchStart)
        // The path runs to the first '?' or '#', which gives "/x" in the example. A non-null
        // encodedQuery is appended after '?', giving "/x?y=1"; otherwise only the path is
        // returned.
        val pathAndQuery = fullUrl.substring(paths, UrlUtils.delimiterOffset(fullUrl, paths, fullUrl.length, "?#"))
        val query = url.encodedQuery()
        return if (query != null) {
            "$pathAndQuery?$query"
        } else {
            pathAndQuery
        }
    }

    fun Modifier2.composedWith(
        inspectorInfo: (Any?) -> Unit,
        factory: (Modifier2, ComposerHolder, Int) -> Modifier2,
    ): Modifier2 {
        // Appends a FactoryModifier holding the factory, so this chain's elements stay first.
        return then(FactoryModifier(inspectorInfo, factory))
    }

    // Packs two floats into one long, x in the high 32 bits.
    fun offsetOf(x: Float, y: Float): Long {
        // x's bits go into the high half. y's bits are masked to 32 because toLong sign-extends: y
        // = -1f has bits 0xBF800000, toLong turns them into 0xFFFFFFFFBF800000, and the mask cuts
        // this back so it cannot overwrite x's half.
        val xBits = x.toBits().toLong()
        val packed = (y.toBits().toLong() and 0xffffffffL) or (xBits shl 32)
        val marker = PointOffset.marker
        return packed
    }

    /**
     * Splits a path string into one node per command letter, with that command's numbers as
     * params. For "M1,2L3-4z", the segment "M1,2" gives M [1,2], "L3-4" gives L [3,-4], and the
     * trailing "z" is added after the loop with no params. A null string gives null.
     */
    fun parsePathData(pathString: String?): Array<PathNode>? {
        if (pathString == null) {
            return null
        }
        val pathDataList = ArrayList<PathNode>()
        // start marks the current segment's command letter, and end scans from the character after
        // it to find the next one.
        var start = 0
        var end = 1
        while (end < pathString.length) {
            // Advance to the next command letter; 'e'/'E' belong to exponents.
            while (end < pathString.length) {
                val c = pathString[end]
                // (c - 'Z') * (c - 'A') <= 0 holds exactly for letters from 'A' to 'Z', and the
                // second test does the same for lower case. 'e' and 'E' are excluded so that
                // "1e-5" stays one number.
                if ((((c - 'Z') * (c - 'A') <= 0) || ((c - 'z') * (c - 'a') <= 0)) && c != 'e' && c != 'E') {
                    break
                }
                end++
            }

            // Trimming drops surrounding spaces, so a segment of spaces only is skipped.
            val segment = pathString.substring(start, end).trim()
            if (segment.length > 0) {
                // A close command, 'z' or 'Z', takes no numbers, so its params are empty.
                val floatArray = if (segment[0] != 'z' && segment[0] != 'Z') {
                    try {
                        // Each number takes at least one character, so the segment length bounds
                        // the count; the array is cut down to count at the end.
                        val segData = FloatArray(segment.length)
                        val length = segment.length
                        var count = 0
                        // Scanning starts at index 1, just after the command letter.
                        var startPosition = 1
                        while (startPosition < length) {
                            var prevWasExponent = false
                            var seenDot = false
                            var foundSeparator = false
                            var endWithNegOrDot = false
                            var endPosition = startPosition
                            // Scans one number. A space or comma ends it and is consumed. A '-'
                            // that is neither at the start nor right after an exponent letter ends
                            // it but begins the next number, as in "3-4". A second '.' does the
                            // same, so "0.5.5" reads as 0.5 and .5.
                            while (endPosition < segment.length) {
                                val c = segment[endPosition]
                                if (c != ' ') {
                                    if (c != 'E' && c != 'e') {
                                        when (c) {
                                            ',' -> {
                                                prevWasExponent = false
                                                foundSeparator = true
                                            }
                                            '-' -> {
                                                if (endPosition != startPosition && !prevWasExponent) {
                                                    prevWasExponent = false
                                                    foundSeparator = true
                                                    endWithNegOrDot = true
                                                } else {
                                                    prevWasExponent = false
                                                }
                                            }
                                            '.' -> {
                                                if (!seenDot) {
                                                    prevWasExponent = false
                                                    seenDot = true
                                                } else {
                                                    prevWasExponent = false
                                                    foundSeparator = true
                                                    endWithNegOrDot = true
                                                }
                                            }
                                            else -> prevWasExponent = false
                                        }
                                    } else {
                                        // An exponent letter makes a following '-' part of the
                                        // exponent, which keeps "1e-5" whole.
                                        prevWasExponent = true
                                    }
                                } else {
                                    prevWasExponent = false
                                    foundSeparator = true
                                }
                                if (foundSeparator) {
                                    break
                                }
                                endPosition++
                            }

                            // Two separators in a row, as in "1, 2", leave an empty span, which is
                            // skipped instead of parsed.
                            if (startPosition < endPosition) {
                                segData[count] = segment.substring(startPosition, endPosition).toFloat()
                                count++
                            }

                            // After a '-' or a second '.', the next number starts on that
                            // character so it keeps its sign or point; any other separator is
                            // stepped over.
                            startPosition = if (endWithNegOrDot) {
                                endPosition
                            } else {
                                endPosition + 1
                            }
                        }
                        copyOfFloats(segData, count)
                    } catch (e: NumberFormatException) {
                        // A span that is not a valid float fails, with the whole segment quoted in
                        // the message.
                        throw RuntimeException(StringJoins.concat("error in parsing \"", segment, "\""), e)
                    }
                } else {
                    FloatArray(0)
                }
                val node = PathNode()
                node.type = segment[0]
                node.params = floatArray
                pathDataList.add(node)
            }
            // The letter that ended this segment starts the next one, and end moves past it.
            start = end
            end++
        }
        // A single command letter at the very end, such as the final "z", is never reached inside
        // the loop, so it is added here with no params. A longer last segment has already brought
        // start to the string's length.
        if (end - start == 1 && start < pathString.length) {
            val node = PathNode()
            node.type = pathString[start]
            node.params = FloatArray(0)
            pathDataList.add(node)
        }
        return pathDataList.toTypedArray()
    }

    /**
     * Null data gives null. Otherwise the parsed nodes are drawn into a new Path, and a
     * RuntimeException raised while building it is rethrown with the path string in the message.
     */
    fun createPathFromPathData(pathData: String?): Path? {
        val path = Path()
        val nodes = parsePathData(pathData)
        if (nodes != null) {
            try {
                PathNode.toPath(nodes, path)
                return path
            } catch (e: RuntimeException) {
                throw RuntimeException(HashUtils.concat("Error in parsing ", pathData), e)
            }
        }
        return null
    }

    /**
     * Reads float keyframes through KeyframesParser, scaled by DisplayUtils.dpScale when `is` is
     * true and by 1 otherwise.
     */
    @Throws(ReaderException::class)
    fun createScaledRenderer(fb: JsonStreamReader, nr: AnimationComposition,
                             `is`: Boolean
    ): KeyframedFloatValue {
        return KeyframedFloatValue(3, KeyframesParser.parse(fb, nr,
            if (`is`) DisplayUtils.dpScale() else 1.0f, ValueParsers.floatParser))
    }

    @Throws(ReaderException::class)
    fun createTertiaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
    ): KeyframedValue {
        // Point keyframes, always scaled by dpScale.
        return KeyframedValue(3, KeyframesParser.parse(fb, nr,
            DisplayUtils.dpScale(), ValueParsers.pointParser))
    }

    @Throws(ReaderException::class)
    fun createSecondaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
    ): KeyframedValue {
        // Scale keyframes, read unscaled.
        return KeyframedValue(2, KeyframesParser.parse(fb, nr,
            1.0f, ValueParsers.scaleParser))
    }

    @Throws(ReaderException::class)
    fun createPrimaryRenderer(fb: JsonStreamReader, nr: AnimationComposition
    ): KeyframedValue {
        // Integer keyframes, read unscaled.
        return KeyframedValue(0, KeyframesParser.parse(fb, nr,
            1.0f, ValueParsers.integerParser))
    }

    fun applyTextSize(spannableString: SpannableString, fontSize: Long, density: ScreenDensity, startPosition: Int, endPosition: Int) {
        // Only two unit types get a span. The first becomes an absolute size in pixels, rounded
        // from density.toPx; the second becomes a relative size using the unit's value. Any other
        // type leaves the text unchanged.
        val type = TextUnitValues.getType(fontSize)
        if (TextUnitTypes.isSame(type, 4294967296L)) {
            spannableString.applySpan(AbsoluteSizeSpan(Rounding.roundToInt(density.toPx(fontSize)), false), startPosition, endPosition)
        } else if (TextUnitTypes.isSame(type, 8589934592L)) {
            spannableString.applySpan(RelativeSizeSpan(TextUnitValues.getValue(fontSize)), startPosition, endPosition)
        }
    }

    /**
     * Builds a dirty mask with one 3-bit field per parameter (0xe modifier, 0x70 shape, 0x380
     * colour, 0x1c00 content colour, 0xe000 border, 0x70000 elevation, 0x380000 content). It then
     * either skips or fills in theme defaults and calls SurfaceLayout.surface, and finally
     * registers a SurfaceRestart that reruns the call with the same arguments.
     */
    fun surface(
        modifier: Modifier2?,
        shape: OutlineShape?,
        color: Long,
        contentColor: Long,
        border: BorderSpec?,
        elevation: Float,
        content: (ComposerHolder, Int) -> Unit,
        composer: ComposerHolder,
        changed: Int,
        defaults: Int
    ) {
        val engine = composer as ComposerEngine
        // endRestartGroup at the end has to run on every path, the skipped one included, to close
        // this group.
        engine.startRestartGroup(1541784673)
        // Each bit of defaults marks one parameter left to its default: 1 modifier, 2 shape, 4
        // colour, 8 content colour, 0x10 border, 0x20 elevation, 0x40 content.
        val modifierDefault = defaults and 1
        var dirty: Int
        var currentModifier: Modifier2?
        if (modifierDefault != 0) {
            dirty = changed or 6
            currentModifier = modifier
        } else if ((changed and 0xe) == 0) {
            // When the caller's changed field for a parameter is zero, the engine compares the
            // value with the previous one and writes one of two codes into that field. A defaulted
            // field, or one the caller already filled, is kept.
            currentModifier = modifier
            dirty = (if (engine.changed(modifier)) 4 else 2) or changed
        } else {
            currentModifier = modifier
            dirty = changed
        }
        var currentShape: OutlineShape?
        if ((changed and 0x70) == 0) {
            val shapeBits: Int
            if ((defaults and 2) == 0) {
                currentShape = shape
                shapeBits = if (engine.changed(shape)) 32 else 16
            } else {
                currentShape = shape
                shapeBits = 16
            }
            dirty = dirty or shapeBits
        } else {
            currentShape = shape
        }
        var currentColor = color
        if ((changed and 0x380) == 0) {
            dirty = dirty or (if ((defaults and 4) == 0 && engine.changedLong(color)) 256 else 128)
        }
        var currentContentColor = contentColor
        if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if ((defaults and 8) == 0 && engine.changedLong(contentColor)) 2048 else 1024)
        }
        val borderDefault = defaults and 0x10
        var currentBorder: BorderSpec?
        if (borderDefault != 0) {
            dirty = dirty or 0x6000
            currentBorder = border
        } else if ((changed and 0xe000) == 0) {
            currentBorder = border
            dirty = dirty or (if (engine.changed(border)) 16384 else 8192)
        } else {
            currentBorder = border
        }
        val elevationDefault = defaults and 0x20
        if (elevationDefault != 0) {
            dirty = dirty or 0x30000
        } else if ((changed and 0x70000) == 0) {
            dirty = dirty or (if (engine.changedFloat(elevation)) 131072 else 65536)
        }
        if ((defaults and 0x40) != 0) {
            dirty = dirty or 1572864
        } else if ((changed and 0x380000) == 0) {
            dirty = dirty or (if (engine.changed(content)) 1048576 else 524288)
        }
        var currentElevation = elevation
        // When the masked dirty bits match the fixed pattern and the engine is skipping, the body
        // does not run and only the group end is reached.
        if (((dirty and 0x2db6db) xor 0x92492) == 0 && engine.isSkipping()) {
            engine.skipToGroupEnd()
        } else {
            // With bit 1 of changed set and the defaults still valid, the defaults worked out
            // earlier still hold. The group is skipped, and only the dirty fields of the defaulted
            // theme values are cleared.
            if ((changed and 1) != 0 && !engine.isDefaultsInvalid()) {
                engine.skipCurrentGroup()
                if ((defaults and 2) != 0) {
                    dirty = dirty and 0x70.inv()
                }
                if ((defaults and 4) != 0) {
                    dirty = dirty and 0x380.inv()
                }
                if ((defaults and 8) != 0) {
                    dirty = dirty and 0x1c00.inv()
                }
            } else {
                // Otherwise the defaults are filled in: an empty modifier, the theme's medium
                // shape, its surface colour, the matching content colour, no border, and elevation
                // 1.
                engine.startDefaults()
                currentModifier = if (modifierDefault != 0) EmptyModifier.INSTANCE else currentModifier
                if ((defaults and 2) != 0) {
                    currentShape = (engine.consume(ShapeLocals.LOCAL_SHAPES) as ShapeTheme).medium
                    dirty = dirty and 0x70.inv()
                }
                if ((defaults and 4) != 0) {
                    currentColor = (engine.consume(ColorLocals.LOCAL_COLORS) as ColorTheme).surface()
                    dirty = dirty and 0x380.inv()
                }
                if ((defaults and 8) != 0) {
                    // The content colour default is derived from currentColor, so it has to come
                    // after the colour default.
                    currentContentColor = ColorLocals.contentColorFor(currentColor, engine)
                    dirty = dirty and 0x1c00.inv()
                }
                currentBorder = if (borderDefault != 0) null else currentBorder
                currentElevation = if (elevationDefault != 0) 1f else currentElevation
                engine.endDefaults()
            }
            // The forwarded flags keep the seven parameter fields of dirty and drop the low bit.
            SurfaceLayout.surface(currentModifier, currentShape, currentColor, currentContentColor, currentBorder, currentElevation, content, engine,
                (dirty and 0xe) or (dirty and 0x70) or (dirty and 0x380) or (dirty and 0x1c00) or (dirty and 0xe000) or (0x70000 and dirty) or (dirty and 0x380000), 0)
        }
        // A non-null scope means this call can be rerun. SurfaceRestart keeps the resolved values
        // together with the original changed and defaults.
        val scope: StateHolderNode? = engine.endRestartGroup()
        if (scope != null) {
            scope.updateScope = SurfaceRestart(currentModifier, currentShape, currentColor, currentContentColor, currentBorder, currentElevation, content, changed, defaults, 0)
        }
    }

    // Applies the 2x2 transition matrix to f and g, dividing the results by 2^30.
    fun montgomeryReduceStep(len: Int, bx: IntArray, by: IntArray, mat: IntArray) {
        // mat holds [u, v, q, r]: the new f is u*f + v*g and the new g is q*f + r*g, each then
        // divided by 2^30.
        val m00 = mat[0].toLong()
        val m01 = mat[1].toLong()
        val m10 = mat[2].toLong()
        val m11 = mat[3].toLong()
        val x0 = bx[0].toLong()
        val y0 = by[0].toLong()
        // The lowest limb of each sum is divisible by 2^30 because of how the matrix was built, so
        // only its carry is kept; this is the division.
        var cx = (m01 * y0 + m00 * x0) shr 30
        var cy = (y0 * m11 + x0 * m10) shr 30
        var i = 1
        while (i < len) {
            val xi = bx[i].toLong()
            val yi = by[i].toLong()
            // Each later limb's sum, taken through HashUtils.mulAdd with the carry, is written one
            // limb lower and masked to 30 bits, which shifts the whole number down by one limb.
            val nextX = HashUtils.mulAdd(m01, yi, m00 * xi, cx)
            val nextY = HashUtils.mulAdd(m11, yi, m10 * xi, cy)
            bx[i - 1] = nextX.toInt() and 0x3fffffff
            by[i - 1] = 0x3fffffff and nextY.toInt()
            cy = nextY shr 30
            i++
            cx = nextX shr 30
        }
        // The top limb takes the final carry unmasked, so it keeps the sign.
        bx[len - 1] = cx.toInt()
        by[len - 1] = cy.toInt()
    }

    /**
     * a is passed as the modulus and p as the value, and the inverse goes to r. A zero result from
     * modInverse, which means no inverse exists, becomes an ArithmeticException.
     */
    fun modInverseOrThrow(a: IntArray, p: IntArray, r: IntArray) {
        if (modInverse(a, p, r) == 0) {
            throw ArithmeticException("Inverse does not exist.")
        }
    }

    /**
     * Appends a DrawCallbackModifier that runs onDraw.
     */
    fun Modifier2.drawWith(onDraw: (Any?) -> Unit): Modifier2 {
        return then(DrawCallbackModifier(onDraw))
    }

    // Applies the 2x2 transition matrix to d and e modulo m (Montgomery-style division by 2^30).
    fun montgomeryMulStep(len: Int, ba: IntArray, bb: IntArray, mat: IntArray, m0Inv: Int, m: IntArray) {
        val m00 = mat[0]
        val m01 = mat[1]
        val m10 = mat[2]
        val m11 = mat[3]
        val last = len - 1
        // Each top limb's sign becomes a mask of 0 or -1. x and y then sum the matrix entries that
        // belong to negative inputs, and they seed the multiple of m added below to make up for a
        // negative d or e.
        val xSign = ba[last] shr 31
        val ySign = bb[last] shr 31
        val x = (m00 and xSign) + (m01 and ySign)
        val y = (xSign and m10) + (ySign and m11)
        val m0 = m[0].toLong()
        val a0 = ba[0].toLong()
        val b0 = bb[0].toLong()
        val m00L = m00.toLong()
        val m01L = m01.toLong()
        val m10L = m10.toLong()
        val m11L = m11.toLong()
        val sumX = m01L * b0 + m00L * a0
        val sumY = b0 * m11L + a0 * m10L
        // adjX is chosen so that sumX + m0 * adjX has its low 30 bits zero. Since m0Inv is the
        // inverse of m0 modulo 2^32, adding this multiple of m makes the division by 2^30 exact,
        // which modulo m is a multiplication by the inverse of 2^30.
        val adjX = (x - ((sumX.toInt() * m0Inv + x) and 0x3fffffff)).toLong()
        val adjY = (y - ((sumY.toInt() * m0Inv + y) and 0x3fffffff)).toLong()
        var cy = (m0 * adjY + sumY) shr 30
        var cx = (m0 * adjX + sumX) shr 30
        var i = 1
        while (i < len) {
            val mi = m[i].toLong()
            val ai = ba[i].toLong()
            val bi = bb[i].toLong()
            // The same one-limb shift as montgomeryReduceStep, with adjX and adjY times m's limb
            // added in.
            val nextX = HashUtils.mulAdd(mi, adjX, m01L * bi + m00L * ai, cx)
            val nextY = HashUtils.mulAdd(mi, adjY, bi * m11L + ai * m10L, cy)
            ba[i - 1] = nextX.toInt() and 0x3fffffff
            cx = nextX shr 30
            bb[i - 1] = nextY.toInt() and 0x3fffffff
            i++
            cy = nextY shr 30
        }
        ba[last] = cx.toInt()
        bb[last] = cy.toInt()
    }

    // Constant-time inverse of x modulo the odd modulus m, written to z.
    // Returns -1 if the inverse exists, 0 otherwise.
    fun modInverse(m: IntArray, x: IntArray, z: IntArray): Int {
        // bits is the modulus's bit length. Two 32-bit words with a top word of 1 give 64 - 31 =
        // 33 bits, and (33 + 29) / 30 = 2 limbs of 30 bits.
        val len32 = m.size
        val bits = (len32 shl 5) - Integer.numberOfLeadingZeros(m[len32 - 1])
        val len30 = (bits + 29) / 30
        val d = IntArray(len30)
        val e = IntArray(len30)
        val f = IntArray(len30)
        val g = IntArray(len30)
        val m30 = IntArray(len30)
        // The cofactors start at d = 0 and e = 1. f holds m and g holds x, both repacked into
        // 30-bit limbs.
        e[0] = 1
        repackBits32To30(bits, x, g)
        repackBits32To30(bits, m, m30)
        System.arraycopy(m30, 0, f, 0, len30)
        val m0 = m30[0]
        // Newton iteration for the inverse of m0 modulo 2^32. An odd m0 is its own inverse modulo
        // 8, and each step doubles the correct bits: 3, 6, 12, 24, 48. For m0 = 3, inv1 = (2 - 9)
        // * 3 = -21, and 3 * -21 = -63, which is 1 modulo 64.
        val inv1 = (2 - m0 * m0) * m0
        val inv2 = (2 - m0 * inv1) * inv1
        val inv3 = (2 - m0 * inv2) * inv2
        val m0Inv32 = (2 - m0 * inv3) * inv3
        // The bound on divsteps is fixed. For 33 bits it is (33 * 49 + 80) / 17 = 99, so the loop
        // runs four rounds of 30, 120 steps, whatever the input.
        val maxDivsteps = (bits * 49 + (if (bits < 46) 80 else 47)) / 17
        var eta = -1
        var divsteps = 0
        while (divsteps < maxDivsteps) {
            var fi = f[0]
            var gi = g[0]
            var q = 0
            var r = 1
            var u = 1
            var v = 0
            // Thirty branch-free divsteps on the low limbs. c1 is -1 when eta is negative, and c2
            // is -1 when g is odd. An odd g gets f added, negated when eta is negative; when both
            // hold, the old g also becomes f. g is then halved.
            for (step in 0 until 30) {
                val c1 = eta shr 31
                val c2 = -(gi and 1)
                val gNext = gi + (((fi xor c1) - c1) and c2)
                q += ((u xor c1) - c1) and c2
                r += ((v xor c1) - c1) and c2
                val c3 = c1 and c2
                // Without a swap, eta becomes eta - 1. With a swap it becomes (eta xor -1) - 0 =
                // -eta - 1, so an eta of -1 becomes 0.
                eta = (eta xor c3) - (c3 + 1)
                fi += gNext and c3
                gi = gNext shr 1
                // u, v, q and r build up the 30 steps as one matrix scaled by 2^30, which is then
                // applied to the full-width d, e and f, g.
                u = (u + (q and c3)) shl 1
                v = (v + (c3 and r)) shl 1
            }
            val t = intArrayOf(u, v, q, r)
            montgomeryMulStep(len30, d, e, t, m0Inv32, m30)
            montgomeryReduceStep(len30, f, g, t)
            divsteps += 30
        }
        var gBits = 0
        val last = len30 - 1
        // f ends at plus or minus the gcd. signF makes it non-negative by conditional negation,
        // limb by limb with carry.
        val signF = f[last] shr 31
        var carryF = 0
        var i = 0
        while (i < last) {
            val sum = ((f[i] xor signF) - signF) + carryF
            f[i] = sum and 0x3fffffff
            i++
            carryF = sum shr 30
        }
        f[last] = ((f[last] xor signF) - signF) + carryF
        // d is first raised by m if it is negative, then negated with f's sign, then raised by m
        // once more, so it ends as a non-negative residue before being repacked into z.
        val signD = d[last] shr 31
        var carryD = 0
        var k = 0
        while (k < last) {
            val sum = ((d[k] + (m30[k] and signD)) xor signF) - signF + carryD
            d[k] = sum and 0x3fffffff
            k++
            carryD = sum shr 30
        }
        d[last] = ((d[last] + (signD and m30[last])) xor signF) - signF + carryD
        val signD2 = d[last] shr 31
        var carryM = 0
        for (j in 0 until last) {
            val sum = d[j] + (m30[j] and signD2) + carryM
            d[j] = sum and 0x3fffffff
            carryM = sum shr 30
        }
        d[last] = d[last] + (signD2 and m30[last]) + carryM
        repackBits30To32(bits, d, z)
        // fBits is zero only when f is exactly 1. ((b & 1) | (b ushr 1)) - 1 shr 31 turns zero
        // into -1 and any other value into 0 without branching; the same test checks g for zero.
        var fBits = f[0] xor 1
        for (j in 1 until len30) {
            fBits = fBits or f[j]
        }
        val fIsOne = (((fBits and 1) or (fBits ushr 1)) - 1) shr 31
        for (j in 0 until len30) {
            gBits = gBits or g[j]
        }
        // Returns -1 only when f = 1, meaning the gcd is 1, and g = 0, meaning the loop finished.
        // z is written either way.
        return fIsOne and ((((gBits ushr 1) or (gBits and 1)) - 1) shr 31)
    }

    // Variable-time inverse of x modulo the odd modulus m, written to z.
    // Returns false if no inverse exists.
    fun modInverseVar(m: IntArray, x: IntArray, z: IntArray): Boolean {
        // Same setup as modInverse, but the loop stops as soon as g is zero, the length of f and g
        // can shrink, and failure returns false.
        val len32 = m.size
        val bits = (len32 shl 5) - Integer.numberOfLeadingZeros(m[len32 - 1])
        val len30 = (bits + 29) / 30
        val d = IntArray(len30)
        val e = IntArray(len30)
        val f = IntArray(len30)
        val g = IntArray(len30)
        val m30 = IntArray(len30)
        e[0] = 1
        repackBits32To30(bits, x, g)
        repackBits32To30(bits, m, m30)
        System.arraycopy(m30, 0, f, 0, len30)
        val lastDE = len30 - 1
        // eta starts lower when g's top limb has more leading zeros.
        var eta = -1 - (Integer.numberOfLeadingZeros(g[lastDE] or 1) - (len30 * 30 + 2 - bits))
        val m0 = m30[0]
        val inv1 = (2 - m0 * m0) * m0
        val inv2 = (2 - m0 * inv1) * inv1
        val inv3 = (2 - m0 * inv2) * inv2
        val m0Inv32 = (2 - m0 * inv3) * inv3
        val maxDivsteps = (bits * 49 + (if (bits < 46) 80 else 47)) / 17
        var lenFG = len30
        var divsteps = 0
        // Each round is 30 divsteps, and going past the bound returns false.
        while (!NatChecks.isZero(g, lenFG)) {
            if (divsteps >= maxDivsteps) {
                return false
            }
            divsteps += 30
            var fi = f[0]
            var gi = g[0]
            var u = 1
            var remaining = 30
            var q = 0
            var v = 0
            var r = 1
            while (true) {
                // The -1 shl remaining sentinel caps the zero count at the steps left in this
                // round. Those zeros halve g in one go, double u and v, and lower eta by the same
                // count.
                val zeros = Integer.numberOfTrailingZeros(gi or (-1 shl remaining))
                var gShifted = gi shr zeros
                val uShifted = u shl zeros
                v = v shl zeros
                eta -= zeros
                remaining -= zeros
                // Once the round's 30 steps are used up, the matrix is applied to d, e and f, g.
                if (remaining <= 0) {
                    val t = intArrayOf(uShifted, v, q, r)
                    montgomeryMulStep(len30, d, e, t, m0Inv32, m30)
                    montgomeryReduceStep(lenFG, f, g, t)
                    val top = lenFG - 1
                    val fn = f[top]
                    val gn = g[top]
                    // next shr 31 is zero only while lenFG is at least 2. (x shr 31) xor x is zero
                    // only for 0 or -1, so a top limb in that state is folded into the limb below
                    // it.
                    val next = lenFG - 2
                    // Shrink f and g by one limb once their top limbs are only sign bits.
                    if (((next shr 31) or ((fn shr 31) xor fn) or ((gn shr 31) xor gn)) == 0) {
                        f[next] = (fn shl 30) or f[next]
                        g[next] = g[next] or (gn shl 30)
                        lenFG--
                    }
                    break
                }
                val qNext: Int
                val w: Int
                // A negative eta swaps f and g, negating as it goes, and makes eta positive.
                if (eta < 0) {
                    eta = -eta
                    val negF = -fi
                    val negV = -v
                    qNext = -uShifted
                    var limit = eta + 1
                    if (limit > remaining) {
                        limit = remaining
                    }
                    // w is chosen so that f * w + g has zero low bits: up to six bits in this
                    // branch and four in the other, limited by eta + 1 and by the steps left.
                    w = ((gShifted * gShifted - 2) * (gShifted * negF)) and ((-1 ushr (32 - limit)) and 0x3f)
                    v = r
                    r = negV
                    fi = gShifted
                    gShifted = negF
                } else {
                    var limit = eta + 1
                    if (limit > remaining) {
                        limit = remaining
                    }
                    w = ((-1 ushr (32 - limit)) and 0xf) and (-(fi + (((fi + 1) and 4) shl 1)) * gShifted)
                    qNext = q
                    q = uShifted
                }
                // g becomes f * w + g and the matrix rows follow it, so the next pass strips the
                // new trailing zeros.
                gi = fi * w + gShifted
                r += w * v
                u = q
                q = q * w + qNext
            }
        }
        val signF = f[lenFG - 1] shr 31
        var signD = d[lastDE] shr 31
        // A negative d is raised by m. If f ended negative, d and f are both negated so that f is
        // positive.
        if (signD < 0) {
            signD = addInPlace(len30, d, m30)
        }
        if (signF < 0) {
            signD = subtractInPlace(d, len30)
            subtractInPlace(f, lenFG)
        }
        // Only f = 1, a gcd of 1, has an inverse; otherwise the result is false and z is left
        // unwritten.
        if (!NatChecks.isOne(f, lenFG)) {
            return false
        }
        // If the negation left d negative, it is raised by m a final time, then d is repacked into
        // 32-bit words in z.
        if (signD < 0) {
            addInPlace(len30, d, m30)
        }
        repackBits30To32(bits, d, z)
        return true
    }

}
