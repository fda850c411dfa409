/*
 * Routes two-argument callbacks to one of 25 behaviours chosen by the integer kind, using two
 * captured values whose types depend on that kind. Most kinds handle a failed request: they take
 * the error message and a numeric code, dismiss a captured dialog and show an alert through
 * AppUtils on a captured activity or fragment. Kinds 0, 3, 9 and 10 are composable bodies that
 * take a Composer and its changed flags. Kind 3 opens and closes its composer groups itself. The
 * other kinds update territory settings, the list of rides waiting to be rated, search places, the
 * current driver, or a float that moves toward a target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package app.booking.changedate

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.VectorGroup
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import app.animation.Spring
import app.registry.ServiceLocator
import androidx.fragment.app.Fragment as BookingDetailsSection
import app.bookings.history.PastBookingsFragment
import app.bookings.history.UpcomingRidesFragment
import app.compose.ComposeUtils
import android.app.Dialog as AlertDialog2
import app.graphics.GraphicsUtils
import app.layout.ContentLambda
import app.home.map.HomeMapFragment
import app.measure.PositionedModifier
import app.model.InAppMessage2 as RideUpdate
import app.model.Booking2 as Trip
import app.model.UserProfile
import app.modifiers.ModifierUtils
import app.node.NodeSetters
import app.overlay.OverlayLambda
import app.overlay.OverlayMeasurePolicy
import app.overlay.OverlaySemantics
import app.overlay.OverlayState
import app.passticket.PassFragment
import app.ride.BookingDetailsFragment as RideDetailsFragment
import app.booking.ui2.RideUtil
import app.runtime.ComposerHelpers
import app.runtime.StateHolder
import app.autocomplete.SuggestionAdapter
import app.trip.search.Item
import app.trip.search.SessionManager
import app.settings2.Territory
import app.settings2.UserSnapshot
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as ActionSheet
import app.territory.TerritoryManager
import app.text.DateFormatter
import app.screen.BaseFragment as ProfileInfo
import app.util.AppUtils
import app.util3.ActionLambda
import app.callback2.SyncStatus
import io.ralbetia.padamvx.App
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Two-argument callback whose behaviour is selected by [kind]. */
class DispatchingLambda(
    @JvmField val capturedFirst: Any?,
    @JvmField val kind: Int,
    @JvmField val capturedSecond: Any?
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {
    /**
     * Every kind casts its arguments and captures without checking, so a kind paired with values
     * of the wrong types throws ClassCastException. Any kind not listed here falls to the final
     * error-alert branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any = when (kind) {
        0 -> {
            val composer = p1 as Composer
            // Kotlin reads this as ((flags and 0xB) xor 2). The test is zero only when the masked
            // flags equal exactly 2. With flags 2, (2 and 11) xor 2 = 0, so a composer that is
            // skipping jumps to the group end. With flags 3, the result is 1 and the text is
            // composed again.
            if (((p2 as Number).toInt() and 0xB xor 2) != 0 || !composer.skipping) {
                DateFormatter.formattedText(capturedFirst as String, capturedSecond as String, composer)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        1 -> {
            // The numeric code is cast but not used, so here it only has to be a Number.
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as Context
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        2 -> {
            val error = p1 as String
            val intValue = (p2 as Number).toInt()
            val f = capturedFirst as SyncStatus
            // HomeMapFragment is taken from the callback's target, so the SyncStatus must target
            // that fragment or this cast throws.
            val unused = f.target as HomeMapFragment
            (capturedSecond as AlertDialog2).dismiss()
            // A fragment with no activity gets no alert, even though the dialog has already been
            // dismissed.
            val context = unused.activity as Activity?
            if (context == null) {
            } else if (intValue == 745) {
                val title = context.getString(2131886154)
                val closeText = context.getString(R.string.ACTION_CLOSE)
                AppUtils.alert(context, error, title = title, buttonText = closeText, onButtonClick = ActionLambda(0, f))
            } else {
                val okText = context.getString(R.string.ACTION_OK)
                AppUtils.alert(context, error, buttonText = okText)
            }
            Unit
        }
        3 -> {
            val composer = p1 as Composer
            if (((p2 as Number).toInt() and 0xB xor 2) != 0 || !composer.skipping) {
                // Lays out the overlay content, shown or hidden through its alpha.
                val semanticsModifier = ModifierUtils.semantics(Modifier, false, OverlaySemantics.properties)
                val overlayState = capturedFirst as OverlayState
                val positionCallback = OverlayLambda(overlayState, 1)
                val modifier = GraphicsUtils.alpha(
                    semanticsModifier.then(PositionedModifier(positionCallback)),
                    if (overlayState.visible.value) 1.0f else 0.0f
                )
                // The content comes from StateHolder through ContentLambda kind 1 and is wrapped
                // as a composable lambda under a fixed key.
                val content = ComposeUtils.composableLambda(composer, -819900793, ContentLambda(1, capturedSecond as StateHolder))
                val composerImpl = composer
                // Composer groups must be balanced: two replaceable groups and a node are opened
                // here. The combined end calls on the last line close them in reverse order, after
                // the content group.
                composerImpl.startReplaceableGroup(1560114586)
                val measurePolicy = OverlayMeasurePolicy
                composerImpl.startReplaceableGroup(1376089335)
                val density = composerImpl.consume(LocalDensity)
                val layoutDirection = composerImpl.consume(LocalLayoutDirection)
                val factory = NodeSetters.nodeFactory
                val materialized = ComposeUtils.materializerOf(modifier)
                // Without an Applier the layout node cannot be attached, so composition is aborted
                // here instead of creating the node.
                if (composerImpl.applier !is Applier<*>) {
                    ComposerHelpers.invalidApplier()
                    throw NullPointerException()
                }
                composerImpl.startReusableNode()
                // A fresh node is made while inserting. On recomposition the existing node is
                // reused.
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                // Reuse is switched off while measure policy, density and layout direction are
                // written to the node, then switched back on.
                composerImpl.disableReusing()
                ComposerHelpers.updateNode(NodeSetters.setMeasurePolicy, composer, measurePolicy)
                ComposerHelpers.updateNode(NodeSetters.setDensity, composer, density)
                ComposerHelpers.updateNode(NodeSetters.setLayoutDirection, composer, layoutDirection)
                composerImpl.enableReusing()
                // The materialized modifier is applied before the content is composed inside the
                // node.
                materialized.invoke(SkippableUpdater(composer), composer, 0)
                composerImpl.startReplaceableGroup(2058660585)
                content.invoke(composer, 6)
                composerImpl.endReplaceableGroup(); composerImpl.endNode(); composerImpl.endReplaceableGroup(); composerImpl.endReplaceableGroup()
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        4 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as MultidatePropositionsActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        5 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as ManageUserDataActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText).show()
            Unit
        }
        6 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as NotificationSettingsActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        7 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as ForgotPasswordActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        8 -> {
            val regionalParams = p1 as UserSnapshot
            val territoriesParams = p2 as ArrayList<Territory>
            // The saved territory is read before anything is overwritten. Malformed JSON is logged
            // and treated as no saved territory.
            val savedTerritory = TerritoryManager.storage.preferences.getString("app_current_territory_parameters", null)
            val current: Territory? = if (savedTerritory != null) {
                try {
                    Territory(JSONObject(savedTerritory))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            TerritoryManager.config = regionalParams
            val preferences = TerritoryManager.storage.preferences
            // The server-parameters key is first cleared and then set to the new JSON, in two
            // separate edits.
            preferences.edit().putString("app_server_parameters", null).apply()
            preferences.edit().putString("app_server_parameters", regionalParams.json.toString()).apply()
            TerritoryManager.territories.clear()
            // The new list replaces the old one, and the earlier key is selected again in it. With
            // no saved territory the key is null.
            TerritoryManager.territories = territoriesParams
            TerritoryManager.selectTerritory(current?.key)
            val territoryId = capturedFirst as String?
            if (territoryId != null) {
                // Keep only the requested territory.
                TerritoryManager.territories = arrayListOf(TerritoryManager.territories.filter { it.id.toString() == territoryId }.first())
            }
            // A single remaining territory is selected automatically. This also covers a server
            // list with only one entry.
            if (TerritoryManager.territories.size == 1) {
                TerritoryManager.selectTerritory(TerritoryManager.territories.first().key)
            }
            (capturedSecond as () -> Unit).invoke()
            Unit
        }
        9 -> {
            val composer = p1 as Composer
            if (((p2 as Number).toInt() and 0xB xor 2) != 0 || !composer.skipping) {
                val painter = capturedSecond as VectorPainter
                // The content gets the vector's viewport, which is internal to Compose and so is
                // read through its compiled accessors.
                val vector = VectorPainter::class.java.getMethod("access\$getVector\$p", VectorPainter::class.java).invoke(null, painter)
                val width = vector.javaClass.getMethod("getViewportWidth").invoke(vector) as Float
                val height = vector.javaClass.getMethod("getViewportHeight").invoke(vector) as Float
                (capturedFirst as (Float, Float, Composer, Int) -> Unit).invoke(width, height, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        10 -> {
            val composer = p1 as Composer
            if (((p2 as Number).toInt() and 0xB xor 2) != 0 || !composer.skipping) {
                // The captured group is drawn with the captured map. The trailing 64 and 0 are
                // passed through as they are.
                GraphicsUtils.renderGroup(capturedFirst as VectorGroup, capturedSecond as Map<*, *>, composer, 64, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        11 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2?)?.dismiss()
            val context = (capturedSecond as ProfileInfo).context
            if (context != null) {
                val okText = context.getString(R.string.ACTION_OK)
                AppUtils.alert(context, error, buttonText = okText)
            }
            Unit
        }
        12 -> {
            // The Boolean argument is only cast, and nothing reads it.
            p2 as Boolean
            val appContext = App.context
            val storage = RideUtil.storage()
            val trip = capturedFirst as Trip
            val rideId = trip.id
            val shownRides = storage.shownRidesToRate()
            // The rated ride is removed from the stored rides to rate, and the rest is written
            // back as a JSON array of ints. With stored ids 3 and 7, rating ride 7 saves "[3]".
            shownRides.remove(rideId)
            val array = JSONArray()
            for (number in shownRides) {
                array.put(number.toInt())
            }
            storage.preferences.edit().putString("shown_ride_to_rate", array.toString()).apply()
            val adapter = capturedSecond as RideDetailsFragment
            // The fragment is told about the rating, and the session's rated booking is cleared
            // after the preference write.
            adapter.onRideRated(trip)
            ServiceLocator.getUserSession().clearRatedBooking(trip)
            Unit
        }
        13 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val passFragment = capturedSecond as PassFragment
            val activity = passFragment.activity
            if (activity != null) {
                val okText = passFragment.getString(R.string.ACTION_OK)
                // Dismissing this alert runs ActionLambda kind 26 on the fragment. Without an
                // activity, nothing is shown.
                AppUtils.alert(activity, error, buttonText = okText, onDismiss = ActionLambda(26, passFragment))
            }
            Unit
        }
        14 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val fragment = capturedSecond as BookingDetailsSection
            val activity = fragment.activity
            if (activity != null) {
                val okText = fragment.getString(R.string.ACTION_OK)
                AppUtils.alert(activity, error, buttonText = okText)
            }
            Unit
        }
        15 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val fragment = capturedSecond as PastBookingsFragment
            val activity = fragment.activity
            if (activity != null) {
                val okText = fragment.getString(R.string.ACTION_OK)
                AppUtils.alert(activity, error, buttonText = okText)
            }
            Unit
        }
        16 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val fragment = capturedSecond as UpcomingRidesFragment
            val activity = fragment.activity
            if (activity != null) {
                val okText = fragment.getString(R.string.ACTION_OK)
                AppUtils.alert(activity, error, buttonText = okText)
            }
            Unit
        }
        17 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as SuggestionAdapter).favouritePlaces = ArrayList()
            (capturedSecond as () -> Unit).invoke()
            Unit
        }
        18 -> {
            val d2 = (p1 as Number).toDouble()
            val d3 = (p2 as Number).toDouble()
            val selectedItem = (capturedFirst as Item)
            // Latitude and longitude are written into the item's own place, and the updated item
            // is passed to the callback.
            selectedItem.place().latitude = d2
            selectedItem.place().longitude = d3
            (capturedSecond as (Item) -> Unit).invoke(selectedItem)
            Unit
        }
        19 -> {
            val driver = p1 as UserProfile
            val rideUpdate = p2 as RideUpdate
            // The driver is stored only while the session's view reference is still alive. The
            // callback runs either way.
            if ((capturedFirst as SessionManager).viewRef.get() != null) {
                ServiceLocator.driver = driver
            }
            (capturedSecond as (RideUpdate) -> Unit).invoke(rideUpdate)
            Unit
        }
        20 -> {
            val driver = p1 as UserProfile
            val rideUpdate = p2 as RideUpdate
            // Same as kind 19, but the ride update is not used and the callback takes no
            // arguments.
            if ((capturedFirst as SessionManager).viewRef.get() != null) {
                ServiceLocator.driver = driver
            }
            (capturedSecond as () -> Unit).invoke()
            Unit
        }
        21 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as ChangeBookingDatePropositionsActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        22 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val context = capturedSecond as ChangeBookingDateSearchActivity
            val okText = context.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        23 -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val fragment = capturedSecond as HomeMapFragment
            // requireContext throws if the fragment is not attached.
            val context = fragment.requireContext()
            val okText = fragment.getString(R.string.ACTION_OK)
            AppUtils.alert(context, error, buttonText = okText)
            Unit
        }
        24 -> {
            // The second number is cast but not used.
            val target = (p1 as Number).toFloat()
            (p2 as Number).toFloat()
            val floatRef = capturedFirst as Ref.FloatRef
            val current = floatRef.element
            // The float moves toward the target by the Spring's scaled difference, so repeated
            // calls approach the target in steps.
            floatRef.element = current + (capturedSecond as Spring).scale(target - current)
            Unit
        }
        else -> {
            val error = p1 as String
            (p2 as Number).toInt()
            (capturedFirst as AlertDialog2).dismiss()
            val actionSheet = capturedSecond as ActionSheet
            // requireActivity throws if the sheet has no activity.
            val activity = actionSheet.requireActivity()
            val okText = actionSheet.getString(R.string.ACTION_OK)
            AppUtils.alert(activity, error, buttonText = okText)
            Unit
        }
    }
}
