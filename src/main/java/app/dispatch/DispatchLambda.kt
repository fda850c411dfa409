/*
 * Packs many unrelated zero-argument actions into one function object: the constructor stores an
 * integer id and a captured receiver, and invoke branches on the id, casts the receiver to the
 * type that branch expects and runs one action on it. The branches share no state with each other;
 * each reads or changes only its own receiver and, in a few cases, global objects such as
 * TerritoryManager.config or LayoutWrapper.sharedScope. Side-effect branches return Unit, while
 * the others return a computed value such as calendar pages, a grouping map, a boolean or a system
 * service. Each id must be paired with a receiver of the matching type, or the cast throws
 * ClassCastException.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.auth.ActivationState
import app.auth.OAuthSession
import app.booking.ui2.RideUtil
import app.calendar.CalendarDay
import app.calendar.CalendarMonth
import app.calendar.CalendarMonthConfig
import app.calendar.InDateStyle
import app.calendar.OutDateStyle
import app.callback.ObservableHolder
import app.callback.PersonalEquipment
import collections.ObjectVector
import app.common.Helpers
import app.deeplink.DeeplinkData
import app.effect.DisposableEffectState
import app.geometry.MeasuredSize
import app.layout.DrawingNode
import app.layout.LayoutElement
import app.layout.LayoutWrapper
import app.layout.MeasuredWrapper
import app.lines.LinesPopupPresenter
import app.nodes.LinkedNode
import app.observe.ObserverRegistry
import app.parameters.OAuthParameters
import app.passticket.PassFragment
import app.scopes.ObservedScope
import app.scroll.OffsetSource
import app.sizing.SizeChangeModifier
import app.sources.TokenSource
import app.territory.TerritoryManager
import app.transition.ContextReactive
import app.ui.ToggleHolder
import app.util.AppUtils
import app.screen.MenuLabels
import app.screen.ScreenController
import app.screen.NavigationItem
import app.screen.PageIntent
import navigation.NavigationTargets
import app.values.ValueBox
import app.visibility.VisibilityPhase
import app.weekdays.WeekDays
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDate
import runtime.snapshot.ChannelState
import runtime.snapshot.IndexKey
import runtime.snapshot.IndexedList
import runtime.snapshot.IndexedValue
import runtime.snapshot.ShutdownCoordinator
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda

// Function0 whose body is chosen by id; target is the captured receiver.
class DispatchLambda(@JvmField val id: Int, @JvmField val target: Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * The return type is Any? because each id yields a different kind of value; ids outside 0 to
     * 28 fall through to the final branch.
     */
    public override fun invoke(): Any? {
        when (id) {
            0 -> {
                // A null website URL does nothing; a non-null but malformed one shows a short
                // toast instead of launching anything.
                val url = TerritoryManager.config.profileInfo.websiteUrl
                if (url != null) {
                    val ctx: Context = (target as ScreenController).activity
                    if (URLUtil.isValidUrl(url)) {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        val pm = ctx.packageManager
                        // Starting an implicit intent that no installed activity handles throws
                        // ActivityNotFoundException, so the launch is skipped when resolveActivity
                        // finds none.
                        if (i.resolveActivity(pm) != null) {
                            ctx.startActivity(i)
                        }
                    } else {
                        Toast.makeText(ctx, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
                    }
                }
                return Unit
            }
            1 -> {
                return (target as ObservableHolder).value
            }
            2 -> {
                val source = target as OffsetSource
                return PersonalEquipment(source, 0.0f)
            }
            3 -> {
                val holder = target as DisposableEffectState
                // True only once both states hold a non-null value.
                return holder.state1.value != null && holder.state2.value != null
            }
            4 -> {
                val act: Context = target as EditUserPasswordActivity
                // Launching from the application context rather than the activity requires
                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP removes activities stacked above an existing
                // instance of the target.
                val ctx = act.applicationContext
                val intent = MenuLabels.launcher.createIntent(ctx)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                ContextCompat.startActivity(ctx, intent, null)
                return Unit
            }
            5 -> {
                // Builds the list of calendar pages, where one month may span several
                // CalendarMonth pages of at most maxRowCount weeks each.
                val config = target as CalendarMonthConfig
                val hasBoundaries = config.hasBoundaries
                val outDateStyle = config.outDateStyle
                val inDateStyle = config.inDateStyle
                val maxRowCount = config.maxRowCount
                val firstDayOfWeek = config.firstDayOfWeek
                val endMonth = config.endMonth
                val startMonth = config.startMonth
                if (hasBoundaries) {
                    val months = ArrayList<CalendarMonth>()
                    var month = startMonth
                    while (month <= endMonth) {
                        // With boundaries each month is laid out on its own, so in-dates may be
                        // generated for every month, only the start month, or none.
                        val generateInDates = when (inDateStyle) {
                            InDateStyle.ALL_MONTHS -> true
                            InDateStyle.FIRST_MONTH -> month == startMonth
                            InDateStyle.NONE -> false
                        }
                        val weekDays = WeekDays.generate(month, firstDayOfWeek, generateInDates, outDateStyle).toMutableList()
                        val sameMonths = ArrayList<CalendarMonth>()
                        // Ceiling division giving this month's page count: 6 weeks with
                        // maxRowCount 4 gives 6 / 4 = 1 with remainder 2, so 2 pages, the first
                        // holding 4 weeks at index 0 and the second 2 weeks at index 1.
                        var numberOfSameMonth = weekDays.size / maxRowCount
                        if (weekDays.size % maxRowCount != 0) {
                            numberOfSameMonth++
                        }
                        while (weekDays.isNotEmpty()) {
                            val monthWeeks = weekDays.take(maxRowCount)
                            sameMonths.add(CalendarMonth(month, monthWeeks, sameMonths.size, numberOfSameMonth))
                            weekDays.removeAll(monthWeeks)
                        }
                        months.addAll(sameMonths)
                        // Comparing before advancing ends the loop right at endMonth without
                        // computing the month after it.
                        if (month == endMonth) {
                            return months
                        }
                        month = Helpers.nextMonth(month)
                    }
                    return months
                }
                // Without boundaries the weeks run on across months and are split into pages afterwards.
                val allDays = ArrayList<CalendarDay>()
                var month = startMonth
                while (month <= endMonth) {
                    // Here weeks run on continuously, so the previous month's days already fill
                    // the places in-dates would take; ALL_MONTHS and FIRST_MONTH therefore both
                    // produce in-dates only for the start month.
                    val generateInDates = when (inDateStyle) {
                        InDateStyle.ALL_MONTHS, InDateStyle.FIRST_MONTH -> month == startMonth
                        InDateStyle.NONE -> false
                    }
                    // Out-dates are suppressed while generating and the weeks are flattened into
                    // one day list, so each later month starts mid-row right after the previous
                    // month's last day.
                    allDays.addAll(WeekDays.generate(month, firstDayOfWeek, generateInDates, OutDateStyle.NONE).flatten())
                    if (month == endMonth) {
                        break
                    }
                    month = Helpers.nextMonth(month)
                }
                val weeks = ArrayList<List<CalendarDay>>()
                // Re-chunks the flat day list into rows of 7; 40 days become five full weeks and a
                // final week of 5.
                while (allDays.isNotEmpty()) {
                    val week = allDays.take(7)
                    weeks.add(week)
                    allDays.removeAll(week)
                }
                val months = ArrayList<CalendarMonth>()
                // Same ceiling division as the bounded branch, applied to the whole range at once,
                // so every page carries the same total.
                var numberOfSameMonth = weeks.size / maxRowCount
                if (weeks.size % maxRowCount != 0) {
                    numberOfSameMonth++
                }
                while (weeks.isNotEmpty()) {
                    val monthWeeks = weeks.take(maxRowCount).toMutableList()
                    // A second copy of the taken weeks is kept because monthWeeks gets padded
                    // below, while removal from weeks must use the unpadded rows.
                    val takenWeeks = weeks.take(maxRowCount).toMutableList()
                    // Padding applies when the last row is short under END_OF_ROW, or under
                    // END_OF_GRID; with a full row the range 1..0 is empty and adds nothing.
                    if (monthWeeks.last().size < 7 && outDateStyle == OutDateStyle.END_OF_ROW || outDateStyle == OutDateStyle.END_OF_GRID) {
                        val lastWeek = monthWeeks.last().toMutableList()
                        val nextMonth = month.plusMonths(1)
                        // The added days are numbered from 1 up to 7 minus the row's length, in
                        // the month following month, each created with owner 3.
                        val outDays = (1..(7 - lastWeek.size)).map { day ->
                            CalendarDay(LocalDate.of(nextMonth.year, nextMonth.month, day), 3)
                        }
                        monthWeeks[monthWeeks.lastIndex] = lastWeek + outDays
                    }
                    while (monthWeeks.size < maxRowCount && outDateStyle == OutDateStyle.END_OF_GRID ||
                        monthWeeks.size == maxRowCount && monthWeeks.last().size < 7 && outDateStyle == OutDateStyle.END_OF_GRID
                    ) {
                        val lastDay = monthWeeks.last().last()
                        // isLastDayOfMonth holds only for an owner-3 day that falls on its month's
                        // final date.
                        val isLastDayOfMonth = if (lastDay.owner == 3) {
                            lastDay.date == Helpers.yearMonthOf(lastDay.date).atEndOfMonth()
                        } else {
                            false
                        }
                        val nextRowMonth = Helpers.yearMonthOf(lastDay.date)
                            .plusMonths(if (lastDay.owner != 2 && !isLastDayOfMonth) 0L else 1L)
                        val nextRow = (1..7).map { index ->
                            var day = index
                            if (lastDay.owner != 2 && !isLastDayOfMonth) {
                                day += lastDay.day
                            }
                            CalendarDay(LocalDate.of(nextRowMonth.year, nextRowMonth.month, day), 3)
                        }
                        // A short last row is topped up to exactly 7 days from the new row; a full
                        // one gets the new row appended, repeating until the grid has maxRowCount
                        // full rows.
                        if (monthWeeks.last().size < 7) {
                            monthWeeks[monthWeeks.lastIndex] = (monthWeeks.last() + nextRow).take(7)
                        } else {
                            monthWeeks.add(nextRow)
                        }
                    }
                    months.add(CalendarMonth(startMonth, monthWeeks, months.size, numberOfSameMonth))
                    weeks.removeAll(takenWeeks)
                }
                return months
            }
            6 -> {
                val holder = target as ToggleHolder
                // Flips the boolean held in the toggled state.
                holder.toggled.value = !holder.toggled.value
                return Unit
            }
            7 -> {
                val context = target as VelbeBexContext
                val inner = context.parameters as OAuthParameters
                val ride = RideUtil()
                ride.parameters = inner
                ride.source = context.source as TokenSource
                // Builds a ride helper from the context's parameters and token source, then sets
                // its state from the token's value.
                if (Helpers.isAvailable(null) && Helpers.isAvailable(null)) {
                    val token = ride.token
                    if (token != null) {
                        // An unexpired cached token is used as is and returned at once; a missing
                        // or expired one is fetched again.
                        if (!token.expired) {
                            ride.state = token.value
                            return ride
                        }
                        // runBlocking blocks the calling thread until fetchToken completes.
                        ride.token = runBlocking(EmptyCoroutineContext) { ride.fetchToken() }
                    } else {
                        ride.token = runBlocking(EmptyCoroutineContext) { ride.fetchToken() }
                    }
                }
                val t: String? = ride.token?.value
                // A missing token, or a fetch that yields null, leaves state null.
                ride.state = t
                return ride
            }
            8 -> {
                // Groups the list's items by key, using a composite IndexKey when an item also
                // carries an objectKey; each LinkedHashSet keeps first-seen order and drops equal
                // repeats.
                val map = HashMap<Any, LinkedHashSet<IndexedValue>>()
                val list = target as IndexedList
                val size = list.items.size
                for (index in 0 until size) {
                    val value = list.items[index]
                    val key: Any = if (value.objectKey != null) IndexKey(value.key, value.objectKey) else value.key
                    map.getOrPut(key) { LinkedHashSet() }.add(value)
                }
                return map
            }
            9 -> {
                val coordinator = target as ShutdownCoordinator
                // The awaiter is taken and the state checked under the coordinator's lock, so both
                // reads see the same moment.
                val continuation = synchronized(coordinator.lock) {
                    val awaiter = coordinator.pendingAwaiter()
                    // States at or below ShuttingDown throw instead of resuming, with closeCause
                    // attached as the exception's cause.
                    if (coordinator.state.value <= ChannelState.ShuttingDown) {
                        throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                            .also { it.initCause(coordinator.closeCause) }
                    }
                    awaiter
                }
                // Resumption happens after the synchronized block has returned, so the lock is not
                // held during it; a null awaiter means nothing is waiting.
                continuation?.resume(Unit)
                return Unit
            }
            10 -> {
                // Returns the captured receiver unchanged.
                return target
            }
            11 -> {
                val act = target as VelbeBexActivity
                act.finish()
                return Unit
            }
            12 -> {
                // Delivers each observed scope's queued changes through onChanged, then empties
                // the queue so each item goes out once per call; the do-while runs only when size
                // is above zero.
                val observers = (target as ObserverRegistry).observers as ObjectVector
                val size = observers.size
                if (size > 0) {
                    val content = observers.content
                    var index = 0
                    do {
                        val scope = content[index] as ObservedScope
                        val pending = scope.pending
                        if (pending.isNotEmpty()) {
                            for (item in pending) {
                                scope.onChanged(item)
                            }
                            pending.clear()
                        }
                    } while (++index < size)
                }
                return Unit
            }
            13 -> {
                // apply updates the in-memory preferences at once and writes the flag to disk in
                // the background.
                val pref = (target as LinesPopupPresenter).storage.preferences as SharedPreferences
                val e = pref.edit()
                e.putBoolean("only_fixed_lines_popup", true)
                e.apply()
                return Unit
            }
            14 -> {
                // Only fails when the parent's value is missing.
                (target as LinkedNode).parent.value.javaClass
                return Unit
            }
            15 -> {
                val node = target as Fragment
                return node.defaultViewModelProviderFactory
            }
            16 -> {
                (target as androidx.lifecycle.k_2).b = null
                return Unit
            }
            17 -> {
                return androidx.lifecycle.t_2.i(target as androidx.lifecycle.v0_2)
            }
            18 -> {
                val session = target as OAuthSession
                // closed is set before onClose, so the flag is already true while onClose runs.
                session.closed = true
                session.onClose()
                return Unit
            }
            19 -> {
                (target as ActivationState).active.value = true
                return Unit
            }
            20 -> {
                return (target as ValueBox).value
            }
            21 -> {
                val node = target as LayoutElement
                // Every child's order is parked at Int.MAX_VALUE and its current usage flag
                // cleared before placement, so afterwards any child whose order differs from
                // previousOrder shows a changed placement order.
                node.nextChildOrder = 0
                val children = node.children()
                val count = children.size
                if (count > 0) {
                    val content = children.content
                    var index = 0
                    do {
                        val child = content[index] as LayoutElement
                        child.previousOrder = child.order
                        child.order = Int.MAX_VALUE
                        child.usage.current = false
                    } while (++index < count)
                }
                // placeChildren runs between the two passes, and the second pass reads children()
                // again rather than reusing the first list.
                node.innerWrapper.measureResult().placeChildren()
                val updated = node.children()
                val updatedCount = updated.size
                if (updatedCount > 0) {
                    val content = updated.content
                    var index = 0
                    do {
                        val child = content[index] as LayoutElement
                        // Any order change marks the node's order as changed and invalidates its
                        // layout; a child still at Int.MAX_VALUE after placement is also marked
                        // unplaced.
                        if (child.previousOrder != child.order) {
                            node.markOrderChanged()
                            node.invalidateLayout()
                            if (child.order == Int.MAX_VALUE) {
                                child.markUnplaced()
                            }
                        }
                        val usage = child.usage
                        // Copies this pass's usage into previous for comparison on the next call.
                        usage.previous = usage.current
                    } while (++index < updatedCount)
                }
                return Unit
            }
            22 -> {
                // Invalidates the outer wrapper's layer when there is one; otherwise nothing
                // happens.
                val outer = (target as LayoutWrapper).outerWrapper
                if (outer != null) {
                    outer.invalidateLayer()
                }
                return Unit
            }
            // Calls the captured function with LayoutWrapper's shared scope and discards its
            // result.
            23 -> {
                (target as (Any?) -> Any?).invoke(LayoutWrapper.sharedScope)
                return Unit
            }
            24 -> {
                val node = target as DrawingNode
                val cache = node.drawCache
                if (cache != null) {
                    val params = node.drawParams
                    val scope = cache.scope
                    scope.params = params
                    // Clearing result before onBuild lets the check catch a build that never set
                    // one, which throws IllegalStateException.
                    scope.result = null
                    cache.onBuild(scope)
                    check(scope.result != null) { "DrawResult not defined, did you forget to call onDraw?" }
                }
                // invalidated is cleared even when there is no draw cache.
                node.invalidated = false
                return Unit
            }
            25 -> {
                val wrapper = target as MeasuredWrapper
                val modifier = wrapper.modifier as SizeChangeModifier
                val size = wrapper.measuredSize
                // onSizeChanged fires only when the measured size differs from the last one
                // recorded, and previousSize is updated after the callback.
                if (modifier.previousSize != size) {
                    modifier.onSizeChanged(MeasuredSize(size))
                    modifier.previousSize = size
                }
                return Unit
            }
            26 -> {
                val frag = target as PassFragment
                val activity = frag.requireActivity()
                // Hands off to the hosting activity's back handling; requireActivity throws
                // IllegalStateException if the fragment is not attached.
                activity.onBackPressed()
                return Unit
            }
            27 -> {
                val path = target as MainActivity
                val payload = path.extraHashMap
                // Reads the deep-link path from the activity's extras map; a missing map, a
                // missing key or a non-String value all lead to the start page.
                val deepLinkValueStr = if (payload != null) payload.get("extra-deeplink-path") as? String else null
                if (deepLinkValueStr != null) {
                    val data = path.extraHashMap
                    val extraData = if (data != null) data.get("extra-deeplink-data") as? HashMap<Any?, Any?> else null
                    var dataMap: HashMap<*, *>? = null

                    // Entries of the nested deep-link data map are copied into the extras map,
                    // which then becomes the data passed to navigation; without nested data,
                    // navigation gets null.
                    if (extraData != null) {
                        val inline = path.extraHashMap
                        if (inline != null) {
                            for ((k, v) in extraData) (inline as HashMap<Any?, Any?>).put(k, v)
                            dataMap = inline
                        } else {
                            extraData.remove("extra-deeplink-data")
                        }
                    }
                    var nodeId: Pair<NavigationItem, PageIntent?>? = null
                    // Only the BOOKING path maps to the current-ride deep node; RESET_PASSWORD
                    // opens the reset-password item, and any other path opens the start page.
                    if (deepLinkValueStr == DeeplinkData.BOOKING.value) {
                        nodeId = NavigationTargets.currentRide
                    }
                    if (nodeId != null) {
                        AppUtils.navigateToDeepNode(path, nodeId, dataMap, false)
                    } else {
                        val resolved = if (deepLinkValueStr == DeeplinkData.RESET_PASSWORD.value) MenuLabels.resetPassword else null

                        if (resolved != null) {
                            AppUtils.navigateToNode(path, resolved, dataMap)
                        } else {
                            path.openStartPage()
                        }
                    }
                } else {
                    path.openStartPage()
                }
                return Unit
            }
            28 -> {
                val box = target as ContextReactive
                val visible = VisibilityPhase.Visible
                // True when the element is visible now or is heading to visible.
                return box.currentState() == visible || box.targetState.value == visible
            }
            else -> {
                // Any id other than 0 to 28 lands here, so the receiver must be a Context; returns
                // its input method manager.
                return (target as Context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
        }
    }
}
