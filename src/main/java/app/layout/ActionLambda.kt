/*
 * Implements one callable object that many call sites share: the integer kind picks a branch of
 * invoke, and the three captured fields are cast to whatever that branch expects. Branches cover
 * layout placement, drawing the selection of a text field, key commands with undo and redo,
 * graphics-layer properties, a frame-driven recomposition pass, a decay scroll step, and app
 * callbacks for ride cancellation, geocoded places, trip search results, payments, deeplinks,
 * settings and tokens. Kinds 12, 15, 16 and 17 forward to private helpers that follow the same
 * casting pattern. Each cast assumes the creator stored the matching types, so a wrong pairing
 * fails with ClassCastException when the lambda is invoked, not when it is built. Kinds 6 and 9
 * return a computed value; every other branch returns Unit.
 */
package app.layout

import android.content.Context
import android.graphics.Path
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Trace
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.C0
import androidx.constraintlayout.widget.ConstraintLayout
import animation.Animator
import app.trip.search.Item as NamedLocation
import app.trip.search.TripSearchRequest as SearchDayResult
import app.trip.search.SessionManager as TokenStore
import app.trip.search.TripSearchPresenter
import app.ui.click.ClickDispatcher
import androidx.appcompat.app.AlertDialog as AlertDialog2
import app.ui2.DialogParams
import builders.DialogBuilder
import cancellation.BookingCancellationFragment as CancellationFragment
import commands.CommandContext
import app.rideinfo.dialogs.BookingDialogClickListener as CancelConfirmListener
import payment.Position as CreditsOffer
import payment.PaymentParams as PurchaseParams
import drawing.DrawScope
import geometry.OffsetValues
import graphics.GraphicsScope
import graphics.Origin
import graphics.PathFactory
import graphics.PathWrapper
import helpers.Utils
import identity.IdentitySet
import input.Edit
import input.FieldValue
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.sentry.internal.debugmeta.c_2
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import app.deeplink.DeeplinkData
import listeners.IndexedClickListener
import measure.Density
import layout.LayoutModifier
import layout.LayoutScope
import app.model.Settings2 as NotificationSettings
import app.model.RideRequest as PRequestInfo
import app.model.ApiError as PRestError
import app.model.Location2 as Place
import app.model.Booking2 as Ride
import app.registry.ServiceLocator
import observers.ObserverDisposable
import observers.StateObserver
import offsets.OffsetPacking
import org.json.JSONObject
import app.payment.flow.StripePayment as PaymentHandler
import painter.TextDrawing
import purchase.PurchaseCallback
import reasons.CancellationReasonForm
import ridecancel.CancellationView
import runtime.FrameRecomposer
import runtime.MutableValue as SnapshotState
import runtime.MutableValue as State
import runtime.MutableValue as State2
import runtime.TrackedComposition
import scrolling.Decay
import snapshots.GlobalState
import snapshots.Snapshots
import androidx.compose.ui.text.AnnotatedString
import text.ParagraphEntry
import text.Selection
import textfield.Command
import textfield.Editor
import textfield.FieldState
import androidx.compose.ui.unit.LayoutDirection

/**
 * Single-argument lambda shared by many call sites; [kind] selects the behaviour and
 * [first], [second] and [third] hold the captured values.
 */
class ActionLambda(
    @JvmField val third: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds a kind 1 instance. The arguments are reordered for the primary constructor, so the
     * padding holder lands in third, the modifier in first and the density in second.
     */
    constructor(first: LayoutModifier, second: Density, third: PaddingHolder) : this(third, first, second, 1)

    // Fills the cancellation form with the given reasons and wires the confirm button.
    private fun showCancellationForm(p1: Any?): Any? {
        // The argument is the reason list, which fills both the form and the spinner adapter.
        val list = p1 as List<Any?>
        // A null third is allowed here: dismiss is skipped when there is no dialog.
        val dialog = third as AlertDialog2?
        dialog?.dismiss()
        val fragment = first as CancellationFragment
        val context = fragment.context
        // Without a context the form is not built and fragment.cancellationForm keeps its old
        // value, but the button text, click handler and block visibility below are still applied.
        if (context != null) {
            val group: ViewGroup = fragment.findCachedView(2131296744) as ConstraintLayout
            val form = CancellationReasonForm()
            form.context = context
            form.reasons = list
            val view = LayoutInflater.from(context).inflate(2131493185, group, false)
            form.view = view
            // Old children are removed before the new view is added, so repeated calls leave a
            // single form in the group.
            group.removeAllViews()
            group.addView(view)
            view.findViewById<TextView>(2131297690).setText(context.getString(2131886399))
            (ViewHelpers.setTextColorAndFind(view, 2131034184, view.findViewById<TextView>(2131297690), 2131297690) as TextView)
                .setTypeface(Typeface.DEFAULT_BOLD)
            val adapterContext = view.context
            val adapter = ArrayAdapter(adapterContext, 2131493131, list)
            view.findViewById<Spinner>(2131297509).adapter = adapter
            view.findViewById<Spinner>(2131297509).onItemSelectedListener = C0(2, form)
            // The form is stored on the fragment so later steps can read the filled form.
            fragment.cancellationForm = form
        }
        (fragment.findCachedView(2131296701) as PUIButtonPrimary).setText(fragment.getString(2131886191))
        val button: View = fragment.findCachedView(2131296701) as PUIButtonPrimary
        val ride = second as Ride
        // The confirm click goes to ClickDispatcher kind 16 with the fragment and the ride held in
        // second.
        button.setOnClickListener(ClickDispatcher(fragment, 16, ride))
        val formBlock = fragment.findCachedView(2131296487) as ConstraintLayout
        // The form block is shown and the reason block hidden, so only the form is visible
        // afterwards.
        Utils.show(formBlock)
        val reasonBlock = fragment.findCachedView(2131296488) as ConstraintLayout
        Utils.hide(reasonBlock)
        return Unit
    }

    // Resolves the address of the current location and hands it on as a place.
    private fun sendCurrentPlace(p1: Any?): Any? {
        // A null location skips everything, so the callback in second is never invoked for it.
        val location = p1 as Location?
        if (location != null) {
            val activity = third as SearchAutocompleteActivity
            val geocoder = Geocoder(activity, Locale.getDefault())
            var list: List<Address> = ArrayList()
            try {
                // At most one result is requested. An IOException is printed and the empty list is
                // kept; a null return also leaves the list empty.
                val fromLocation = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (fromLocation != null) {
                    list = fromLocation
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val s: String
            // With no result the address line is an empty string. Otherwise the first line of the
            // first address is used.
            if (list.isEmpty()) {
                s = ""
            } else {
                s = list[0].getAddressLine(0)
            }
            // The name comes from the item in first, while the coordinates come from the location
            // itself, so the place keeps the exact fix even when geocoding failed.
            val place = Place((first as NamedLocation).name, s, location.latitude, location.longitude)
            (second as (Any?) -> Any?).invoke(place)
        }
        return Unit
    }

    // Shows the ride cancellation dialog with the given reasons.
    private fun showCancellationDialog(p1: Any?): Any? {
        // The argument is the reason list. Unlike the form helper, third must be non-null here
        // because it is dismissed through a non-null cast.
        val list = p1 as List<Any?>
        (third as AlertDialog2).dismiss()
        val activity = first as UpcomingRideActivity
        val ride = second as Ride
        val cancellationView = CancellationView(activity, ride, list)
        val builder = DialogBuilder(activity)
        val view = cancellationView.view as View
        val params = builder.params as DialogParams
        // The custom view is set and the layout resource cleared to 0, so the dialog shows the
        // cancellation view.
        params.view = view
        params.viewLayoutResId = 0
        // The positive button receives the activity, the ride and the same cancellation view that
        // holds the reasons. The negative button uses IndexedClickListener with index 3.
        builder.setPositiveButton(activity.getString(2131886191), CancelConfirmListener(activity, ride, cancellationView))
        builder.setNegativeButton(activity.getText(2131886146), IndexedClickListener(3, activity))
        params.cancelable = true
        // The window is adjusted only after show(): -1 and -2 are MATCH_PARENT width and
        // WRAP_CONTENT height. A null window skips each adjustment.
        val dialog = builder.show()
        val window = dialog.window
        if (window != null) {
            window.setLayout(-1, -2)
        }
        val window1 = dialog.window
        if (window1 != null) {
            window1.clearFlags(131080)
        }
        return Unit
    }

    // Turns the per-day search results into day entries and reports the first error, if any.
    private fun onSearchResults(p1: Any?): Any? {
        // Keys are dates. Values are either an error or a list with propositions at index 0 and
        // request info at index 1. Results follow HashMap iteration order, which is not sorted by
        // date.
        val map = p1 as HashMap<*, *>
        val list = ArrayList<Any?>()
        for (entry in map.entries) {
            val result: SearchDayResult
            // An error day gets empty propositions, the error code and selected false. A
            // successful day keeps its propositions and request info with a null error code.
            if (entry.value is PRestError) {
                val key = entry.key as Date
                val error = entry.value as PRestError
                val code = (entry.value as PRestError).code
                result = SearchDayResult(date = key, dRTPropositions = emptyList(), errorCode = code, selected = false)
            } else {
                val key = entry.key as Date
                val propositions = (entry.value as ArrayList<*>)[0] as List<Any?>
                val requestInfo = (entry.value as ArrayList<*>)[1] as PRequestInfo
                val label = (entry.value as ArrayList<*>)[3] as String
                result = SearchDayResult(date = key, dRTPropositions = propositions, bookingInfo = requestInfo, errorCode = null)
            }
            list.add(result)
        }
        // The presenter's search model receives the full list, error days included, before any
        // callback runs.
        val screen = (third as TripSearchPresenter).searchModel
        screen.requests = list as List<SearchDayResult>
        val values = map.values
        // Only the first error found in iteration order is reported, through first with its
        // message and code. With no error, second receives an empty string.
        if (Utils.hasRestError(values.toList())) {
            val error = map.values.first { it is PRestError } as PRestError
            val detail = error.message
            val code = error.code
            (first as (Any?, Any?) -> Any?).invoke(detail, code)
        } else {
            (second as (Any?) -> Any?).invoke("")
        }
        return Unit
    }

    /**
     * Dispatches on kind. Each branch casts p1 and the captured fields to the types it needs, and
     * any unlisted kind falls to the decay scroll step at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Places the content at the holder's offset.
                val global = p1 as LayoutScope
                val holder = third as Holder
                val rtlAware = holder.rtlAware
                val placeable = first as LayoutModifier
                val offsetY = holder.offsetY
                val offsetX = holder.offsetX
                val density = second as Density
                // rtlAware chooses placeRelative over place. Both receive the same offsets,
                // rounded to whole pixels through the captured density.
                if (rtlAware) {
                    LayoutScope.placeRelative(global, placeable, density.roundToPx(offsetX), density.roundToPx(offsetY))
                } else {
                    LayoutScope.place(global, placeable, density.roundToPx(offsetX), density.roundToPx(offsetY))
                }
                return Unit
            }
            1 -> {
                // Places the content inside the padding, honouring the layout direction.
                val global = p1 as LayoutScope
                val holder = third as PaddingHolder
                val padding = holder.padding
                val density = second as Density
                val layoutDirection = density.layoutDirection
                // The horizontal inset is padding.start for Ltr and padding.end otherwise. For
                // example, start 8 and end 16 in Rtl places the content at the pixel value of 16.
                // Only the top padding sets y.
                val x = density.roundToPx(if (layoutDirection == LayoutDirection.Ltr) padding.start else padding.end)
                val y = density.roundToPx(holder.padding.top)
                LayoutScope.place(global, first as LayoutModifier, x, y)
                return Unit
            }
            2 -> {
                // Draws the selection highlight behind the text, then the text itself.
                val global = p1 as DrawScope
                val fieldState = third as FieldState
                val layoutProxy = fieldState.layoutProxy
                // Nothing is drawn, not even the text, until the field has a layout proxy.
                if (layoutProxy != null) {
                    val canvas = global.drawContext().canvas()
                    val value = first as FieldValue
                    val layoutResult = layoutProxy.layoutResult
                    val selectionPaint = fieldState.selectionPaint
                    val selection = value.selection
                    // A collapsed selection draws no highlight, only the text.
                    if (!Selection.isCollapsed(selection)) {
                        val start = Selection.min(selection)
                        val end = Selection.max(selection)
                        if (start != end) {
                            val multiParagraph = layoutResult.multiParagraph
                            val intrinsics = multiParagraph.intrinsics
                            // Bounds are checked against the full annotated text. For a
                            // 10-character text, 3..10 passes while 3..11 throws
                            // IllegalArgumentException.
                            require(start >= 0 && start <= end && end <= (intrinsics.source as AnnotatedString).text.length) {
                                "Start(" + start + ") or End(" + end + ") is out of range [0.." +
                                    (intrinsics.source as AnnotatedString).text.length + "), or start > end!"
                            }
                            val path: PathWrapper
                            if (start == end) {
                                path = PathFactory.create()
                            } else {
                                // The walk starts at the paragraph that contains start. drop skips
                                // earlier paragraphs, takeWhile stops at the first paragraph
                                // beginning at or after end, and filter skips empty paragraphs.
                                val infos = multiParagraph.paragraphInfos as List<ParagraphEntry>
                                val paragraphIndex = Utils.findParagraphByIndex(start, infos)
                                path = PathFactory.create()
                                infos.drop(paragraphIndex)
                                    .takeWhile { it.startIndex < end }
                                    .filter { it.startIndex != it.endIndex }
                                    .forEach { info ->
                                        val paragraph = info.paragraph
                                        // Global offsets are mapped into this paragraph. A local
                                        // range outside the paragraph text throws AssertionError
                                        // instead of producing a path.
                                        val localStart = info.toLocalIndex(start)
                                        val localEnd = info.toLocalIndex(end)
                                        val paragraphIntrinsics = paragraph.intrinsics
                                        if (localStart < 0 || localStart > localEnd || localEnd > paragraphIntrinsics.text.length) {
                                            throw AssertionError(
                                                "Start(" + localStart + ") or End(" + localEnd +
                                                    ") is out of Range(0.." + paragraphIntrinsics.text.length +
                                                    "), or start > end!"
                                            )
                                        }
                                        val selectionPath = Path()
                                        val textLayout = paragraph.textLayout
                                        (textLayout.layout as Layout).getSelectionPath(localStart, localEnd, selectionPath)
                                        val wrapped = PathWrapper(selectionPath)
                                        // The piece is shifted down by the paragraph's top, with x
                                        // left at 0, so it lines up with its paragraph in the
                                        // whole text.
                                        val offset = OffsetPacking.pack(0.0F, info.top)
                                        val matrix = wrapped.matrix
                                        matrix.reset()
                                        matrix.setTranslate(OffsetValues.getX(offset), OffsetValues.getY(offset))
                                        selectionPath.transform(matrix)
                                        // Every translated piece is appended to one path, so the
                                        // highlight is drawn with a single drawPath call.
                                        PathFactory.addPath(path, wrapped)
                                    }
                            }
                            canvas.drawPath(path, selectionPaint)
                        }
                    }
                    TextDrawing.paint(canvas, layoutResult)
                }
                return Unit
            }
            3 -> {
                // Runs a text field editing command.
                val global = p1 as CommandContext
                // The command's ordinal selects the action. Ordinals without a branch do nothing,
                // and the branch still returns Unit.
                val ordinal = (third as Command).ordinal
                val layoutResult = global.textLayoutResult
                val layoutProxy = global.layoutProxy
                val movement = global.state
                val handled = second as Ref.BooleanRef
                val editor = first as Editor
                when (ordinal) {
                    0 -> {
                        // Horizontal moves clear cachedX. Line and page moves (ordinals 10 to 13
                        // and 28 to 31) leave it as it is.
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // A caret steps left. A range collapses to its left edge instead: min
                            // in Ltr and max in Rtl, so 3..7 in Ltr becomes a caret at 3.
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveLeft()
                            } else if (global.isLtr()) {
                                val start = Selection.min(global.selection)
                                global.setSelection(start, start)
                            } else {
                                val end = Selection.max(global.selection)
                                global.setSelection(end, end)
                            }
                        }
                    }
                    1 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // This mirrors ordinal 0: a range collapses to max in Ltr and min in
                            // Rtl, so 3..7 in Ltr becomes a caret at 7.
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveRight()
                            } else if (global.isLtr()) {
                                val end = Selection.max(global.selection)
                                global.setSelection(end, end)
                            } else {
                                val start = Selection.min(global.selection)
                                global.setSelection(start, start)
                            }
                        }
                    }
                    2 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // Word moves follow screen direction. Ordinal 2 goes to the previous
                            // word in Ltr but to the next one in Rtl, and ordinal 3 does the
                            // reverse.
                            if (global.isLtr()) {
                                global.movePrevWord()
                            } else {
                                global.moveNextWord()
                            }
                        }
                    }
                    3 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                global.moveNextWord()
                            } else {
                                global.movePrevWord()
                            }
                        }
                    }
                    // Paragraph moves and plain line start or end moves run even on empty text and
                    // do not touch cachedX.
                    4 -> global.movePrevParagraph()
                    5 -> global.moveNextParagraph()
                    6 -> global.moveLineStart()
                    7 -> global.moveLineEnd()
                    8 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // Ordinals 8 and 9 choose line start or line end by text direction,
                            // unlike 6 and 7, which always use start and end.
                            if (global.isLtr()) {
                                global.moveLineStart()
                            } else {
                                global.moveLineEnd()
                            }
                        }
                    }
                    9 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                global.moveLineEnd()
                            } else {
                                global.moveLineStart()
                            }
                        }
                    }
                    10 -> {
                        // Line moves need a text layout result and page moves need a layout proxy.
                        // Without them, or with empty text, the caret stays where it is.
                        if (global.text.text.length > 0 && layoutResult != null) {
                            val offset = global.lineOffset(layoutResult, -1)
                            global.setSelection(offset, offset)
                        }
                    }
                    11 -> {
                        if (global.text.text.length > 0 && layoutResult != null) {
                            val offset = global.lineOffset(layoutResult, 1)
                            global.setSelection(offset, offset)
                        }
                    }
                    12 -> {
                        if (global.text.text.length > 0 && layoutProxy != null) {
                            val offset = global.pageOffset(layoutProxy, -1)
                            global.setSelection(offset, offset)
                        }
                    }
                    13 -> {
                        if (global.text.text.length > 0 && layoutProxy != null) {
                            val offset = global.pageOffset(layoutProxy, 1)
                            global.setSelection(offset, offset)
                        }
                    }
                    14 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // Ordinals 14 and 15 put the caret at 0 or at the text length, for
                            // example 12 for a 12-character text.
                            global.setSelection(0, 0)
                        }
                    }
                    15 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            val length = global.text.text.length
                            global.setSelection(length, length)
                        }
                    }
                    // Clipboard commands go straight to the selection manager. copy is called with
                    // false.
                    16 -> editor.selectionManager.copy(false)
                    17 -> editor.selectionManager.paste()
                    18 -> editor.selectionManager.cut()
                    19 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // Deletion ordinals 19 to 24 share one shape. With a caret, the move
                            // followed by selectMovement forms the range that deleteSelection
                            // removes. With a range, only that range is deleted and no move
                            // happens.
                            if (Selection.isCollapsed(global.selection)) {
                                global.movePrevChar()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    20 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveNextChar()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    21 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveNextWord()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    22 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (Selection.isCollapsed(global.selection)) {
                                global.movePrevWord()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    23 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveLineStart()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    24 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (Selection.isCollapsed(global.selection)) {
                                global.moveLineEnd()
                                global.selectMovement()
                                global.deleteSelection()
                            } else {
                                global.deleteSelection()
                            }
                        }
                    }
                    25 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            // Selects the whole text, from 0 to its length. On empty text the
                            // selection is left unchanged.
                            global.setSelection(0, global.text.text.length)
                        }
                    }
                    26 -> {
                        // Ordinals 26 to 41 repeat the moves above and then call selectMovement.
                        // This call is made even when the move was skipped for empty text or a
                        // missing layout.
                        global.moveLeft()
                        global.selectMovement()
                    }
                    27 -> {
                        global.moveRight()
                        global.selectMovement()
                    }
                    28 -> {
                        if (global.text.text.length > 0 && layoutResult != null) {
                            val offset = global.lineOffset(layoutResult, -1)
                            global.setSelection(offset, offset)
                        }
                        global.selectMovement()
                    }
                    29 -> {
                        if (global.text.text.length > 0 && layoutResult != null) {
                            val offset = global.lineOffset(layoutResult, 1)
                            global.setSelection(offset, offset)
                        }
                        global.selectMovement()
                    }
                    30 -> {
                        if (global.text.text.length > 0 && layoutProxy != null) {
                            val offset = global.pageOffset(layoutProxy, -1)
                            global.setSelection(offset, offset)
                        }
                        global.selectMovement()
                    }
                    31 -> {
                        if (global.text.text.length > 0 && layoutProxy != null) {
                            val offset = global.pageOffset(layoutProxy, 1)
                            global.setSelection(offset, offset)
                        }
                        global.selectMovement()
                    }
                    32 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            global.setSelection(0, 0)
                        }
                        global.selectMovement()
                    }
                    33 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            val length = global.text.text.length
                            global.setSelection(length, length)
                        }
                        global.selectMovement()
                    }
                    34 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                // Ordinal 34 moves to the next word in Ltr and 35 to the previous
                                // one, the opposite pairing from ordinals 2 and 3.
                                global.moveNextWord()
                            } else {
                                global.movePrevWord()
                            }
                        }
                        global.selectMovement()
                    }
                    35 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                global.movePrevWord()
                            } else {
                                global.moveNextWord()
                            }
                        }
                        global.selectMovement()
                    }
                    36 -> {
                        global.movePrevParagraph()
                        global.selectMovement()
                    }
                    37 -> {
                        global.moveNextParagraph()
                        global.selectMovement()
                    }
                    38 -> {
                        global.moveLineStart()
                        global.selectMovement()
                    }
                    39 -> {
                        global.moveLineEnd()
                        global.selectMovement()
                    }
                    40 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                global.moveLineStart()
                            } else {
                                global.moveLineEnd()
                            }
                        }
                        global.selectMovement()
                    }
                    41 -> {
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            if (global.isLtr()) {
                                global.moveLineEnd()
                            } else {
                                global.moveLineStart()
                            }
                        }
                        global.selectMovement()
                    }
                    42 -> {
                        // Collapses the selection onto its end.
                        movement.cachedX = null
                        if (global.text.text.length > 0) {
                            val selection = global.selection
                            // The end is read directly from the low 32 bits of the packed Long
                            // selection rather than through Selection.max.
                            val end = (selection and 0xffffffffL).toInt()
                            global.setSelection(end, end)
                        }
                    }
                    43 -> {
                        // Newline and tab insert one character only in multi-line editors. A
                        // single-line editor clears the handled flag in second instead.
                        if (!editor.singleLine) {
                            editor.applyCommand(Edit("\n", 1))
                        } else {
                            handled.element = false
                        }
                    }
                    44 -> {
                        if (!editor.singleLine) {
                            editor.applyCommand(Edit("\t", 1))
                        } else {
                            handled.element = false
                        }
                    }
                    45 -> {
                        // Undo: snapshot the current value, then step back one entry.
                        val history = editor.undoHistory
                        if (history != null) {
                            // The current text and selection are snapshotted first, so the undo
                            // step starts from the latest state.
                            history.makeSnapshot(global.value.copy(global.text, global.selection))
                        }
                        val history2 = editor.undoHistory
                        if (history2 != null) {
                            var restored: FieldValue? = null
                            val undoEntry = history2.undoStack
                            if (undoEntry != null) {
                                val previous = undoEntry.d as c_2?
                                if (previous != null) {
                                    history2.undoStack = previous
                                    // storedCharacters drops by the popped text's length. For
                                    // example, popping an entry holding "abc" subtracts 3, pushes
                                    // that entry onto the redo stack, and restores the value in
                                    // the new top entry.
                                    history2.storedCharacters -= (undoEntry.q as FieldValue).text.text.length
                                    val current = undoEntry.q as FieldValue
                                    val redo = history2.redoStack
                                    history2.redoStack = c_2(redo, current)
                                    restored = previous.q as FieldValue
                                }
                            }
                            if (restored != null) {
                                // The restored value goes through onValueChange, so the field's
                                // owner receives it like any other edit.
                                editor.state.onValueChange.invoke(restored)
                            }
                        }
                    }
                    46 -> {
                        // Redo: move the latest redo entry back onto the undo stack.
                        val history = editor.undoHistory
                        if (history != null) {
                            var restored: FieldValue? = null
                            val redoEntry = history.redoStack
                            if (redoEntry != null) {
                                // Redo pops whenever a redo entry exists, pushes it onto the undo
                                // stack and adds its text length back, for example 3 for "abc".
                                // This mirrors the undo bookkeeping.
                                history.redoStack = redoEntry.d as c_2?
                                val current = redoEntry.q as FieldValue
                                val undo = history.undoStack
                                history.undoStack = c_2(undo, current)
                                val stored = history.storedCharacters
                                history.storedCharacters = (redoEntry.q as FieldValue).text.text.length + stored
                                restored = redoEntry.q as FieldValue
                            }
                            if (restored != null) {
                                editor.state.onValueChange.invoke(restored)
                            }
                        }
                    }
                    else -> {}
                }
                return Unit
            }
            4 -> {
                val global = p1 as GraphicsScope
                val scale = first as State
                // Scale X and Y both come from the single state in first, so scaling is uniform.
                // Alpha comes from second, and the pivot is the origin's packed value in third.
                global.scaleX = (scale.value as Number).toFloat()
                global.scaleY = (scale.value as Number).toFloat()
                global.alpha = ((second as State).value as Number).toFloat()
                global.transformOrigin = ((third as SnapshotState).value as Origin).packedValue
                return Unit
            }
            5 -> {
                // Stores the new value and reports a changed text.
                val value = p1 as FieldValue
                (second as SnapshotState).assign(value)
                val text = value.text
                val newText = text.text
                // The callback fires only when the text differs from the previous text captured in
                // third. A selection-only change therefore updates the state silently: old "ab"
                // and new "ab" with a moved caret sends nothing.
                if ((third as String?) != newText) {
                    (first as (Any?) -> Any?).invoke(text.text)
                }
                return Unit
            }
            6 -> {
                // Frame callback: advance animations, recompose and apply pending changes.
                val frameTime = (p1 as Number).toLong()
                // Animation work runs only when something awaits the frame clock. The frame time
                // is sent first, and the global snapshot is advanced only if it has modified
                // state.
                if ((third as FrameRecomposer).frameClock.hasAwaiters()) {
                    val recomposer = third as FrameRecomposer
                    Trace.beginSection("Recomposer:animation")
                    try {
                        recomposer.frameClock.sendFrame(frameTime)
                        val hasChanges: Boolean
                        synchronized(Snapshots.lock) {
                            val modified = (Snapshots.current.get() as GlobalState).modified
                            // A null modified set counts as no changes.
                            hasChanges = (if (modified != null) !modified.isEmpty() else null) == true
                        }
                        if (hasChanges) {
                            Snapshots.advanceGlobal()
                        }
                    } finally {
                        Trace.endSection()
                    }
                }
                val recomposer = third as FrameRecomposer
                val toRecompose = first as MutableList<TrackedComposition>
                val toApply = second as MutableList<TrackedComposition>
                Trace.beginSection("Recomposer:recompose")
                val continuation = try {
                    // Pending compositions are moved into toRecompose and cleared under the lock,
                    // so they are not picked up again on a later frame.
                    synchronized(recomposer.lock) {
                        FrameRecomposer.recordModifications(recomposer)
                        val pending = recomposer.pendingCompositions
                        for (i in 0 until pending.size) {
                            toRecompose.add(pending[i] as TrackedComposition)
                        }
                        recomposer.pendingCompositions.clear()
                    }
                    val modifiedValues = IdentitySet<Any>()
                    val alreadyComposed = IdentitySet<Any>()
                    // The loop repeats while new compositions get queued. alreadyComposed keeps a
                    // composition from being queued again after it was recomposed this frame, and
                    // modifiedValues keeps growing across rounds.
                    while (!toRecompose.isEmpty()) {
                        try {
                            for (i in 0 until toRecompose.size) {
                                val composition = toRecompose[i]
                                alreadyComposed.add(composition)
                                val applied = FrameRecomposer.recompose(recomposer, composition, modifiedValues)
                                if (applied != null) {
                                    toApply.add(applied)
                                }
                            }
                        } finally {
                            // Clearing in finally keeps a failed recompose from leaving stale
                            // entries in the list.
                            toRecompose.clear()
                        }
                        // A known composition is requeued when any modified value appears in its
                        // observations or derived states. The break stops checking that
                        // composition at its first match.
                        if (modifiedValues.size > 0) {
                            // Queue known compositions that observe any of the modified values.
                            synchronized(recomposer.lock) {
                                val known = recomposer.knownCompositions
                                for (i in 0 until known.size) {
                                    val composition = known[i] as TrackedComposition
                                    if (!alreadyComposed.contains(composition)) {
                                        var index = 0
                                        while (index < modifiedValues.size) {
                                            val value = modifiedValues.values[index] as Any
                                            index++
                                            if (composition.observations.indexOfKey(value) >= 0 ||
                                                composition.derivedStates.indexOfKey(value) >= 0
                                            ) {
                                                toRecompose.add(composition)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Changes are applied only after all recomposition rounds finish. The list is
                    // cleared even if applying throws.
                    if (!toApply.isEmpty()) {
                        try {
                            for (i in 0 until toApply.size) {
                                toApply[i].applyChanges()
                            }
                        } finally {
                            toApply.clear()
                        }
                    }
                    synchronized(recomposer.lock) {
                        // The continuation obtained under the lock becomes the branch's return
                        // value.
                        recomposer.nextContinuation()
                    }
                } finally {
                    // Both Trace sections close in finally, so begin and end stay paired when a
                    // step throws.
                    Trace.endSection()
                }
                return continuation
            }
            7 -> {
                val response = p1 as JSONObject
                val settings = first as NotificationSettings
                // The whole response is stored and its id is read with getInt, which throws
                // JSONException when the key is missing or not numeric. In that case the dialog in
                // second is not dismissed.
                settings.json = response
                settings.id = response.getInt("id")
                (second as AlertDialog2).dismiss()
                return Unit
            }
            8 -> {
                // A null map does nothing. Otherwise the deeplink data and the map are dispatched,
                // and the flag in second is cleared afterwards.
                val map = p1 as HashMap<*, *>?
                if (map != null) {
                    (third as DeeplinkDispatcher).dispatch(first as DeeplinkData, map as HashMap<String, Any>)
                    (second as Ref.BooleanRef).element = false
                }
                return Unit
            }
            9 -> {
                // Observes the live data for the owner's lifecycle; the result removes the observer.
                val observer = StateObserver(second as State2)
                val owner = first as androidx.lifecycle.LifecycleOwner
                val liveData = third as androidx.lifecycle.LiveData<Any?>
                liveData.observe(owner, observer)
                // The returned object receives the same live data and observer instance registered
                // just above.
                return ObserverDisposable(liveData, 0, observer)
            }
            10 -> {
                val s = p1 as String
                // The string is confirmed with the callbacks from first and second, and
                // confirmPayment's second argument is always null here.
                val onSuccess = first as (Any?) -> Any?
                val onError = second as (Any?, Any?) -> Any?
                (third as PaymentHandler).confirmPayment(s, null, onSuccess, onError)
                return Unit
            }
            11 -> {
                val message = p1 as String
                (third as AlertDialog2).dismiss()
                // The dialog in third is dismissed first, then the message is toasted with the
                // form's context, and the callback in second runs last.
                val context = (first as CancellationReasonForm).context as Context
                Toast.makeText(context, message, 0).show()
                (second as () -> Any?).invoke()
                return Unit
            }
            12 -> return showCancellationForm(p1)
            13 -> {
                // A non-null result from this call is passed on, together with the coroutine
                // context in second. A null result ends the branch.
                val exception = kotlinx.coroutines.internal.a_2.a(third as (Any?) -> Any?, first, null)
                if (exception != null) {
                    kotlinx.coroutines.D_2.l(second as CoroutineContext, exception)
                }
                return Unit
            }
            14 -> {
                // Starts the credits purchase for the selected offer.
                val params = p1 as PurchaseParams
                // The offer's two coordinates are converted to Float. Both callbacks share the
                // dialog and the activity and differ only in their number argument.
                val service = ServiceLocator.api
                val offer = third as CreditsOffer
                val dialog = first as AlertDialog2
                val activity = second as CreditsShopActivity
                service.purchaseCredit(
                    offer.coordA.toFloat(), offer.coordB.toFloat(), params,
                    PurchaseCallback(dialog, activity, 2),
                    PurchaseCallback(dialog, activity, 3)
                )
                return Unit
            }
            15 -> return sendCurrentPlace(p1)
            16 -> return showCancellationDialog(p1)
            17 -> return onSearchResults(p1)
            18 -> {
                val s = p1 as String
                // The token is first propagated into the store. The callback in first then
                // receives the captured string from second, not the token.
                TokenStore.propagateToken(third as TokenStore, s)
                (first as (Any?) -> Any?).invoke(second as String)
                return Unit
            }
            else -> {
                // Decay animation step: scroll by the change since the last frame and stop when not fully consumed.
                val global = p1 as Animator
                val valueState = global.valueState
                val value = (valueState.value as Number).toFloat()
                val lastValue = third as Ref.FloatRef
                // delta is the change since the last frame. For example, value 120 after 100 gives
                // 20. If scrollBy consumes 19.8, the 0.2 gap is within 0.5 and the animation goes
                // on; if it consumes only 15, the gap of 5 stops it.
                val delta = value - lastValue.element
                val consumed = (first as Decay).scrollBy(delta)
                // lastValue is reread from the state, so the next frame measures from the current
                // value.
                lastValue.element = (valueState.value as Number).toFloat()
                // The current velocity, converted from its vector, is written to second every
                // frame, so the caller holds the latest value when the animation stops.
                val velocity = (global.converter.fromVector.invoke(global.velocityVector) as Number).toFloat()
                (second as Ref.FloatRef).element = velocity
                if (Math.abs(delta - consumed) > 0.5F) {
                    // The running state is set to false before onCancel is invoked.
                    global.runningState.assign(false)
                    global.onCancel.invoke()
                }
                return Unit
            }
        }
    }
}
