// Stand-in for a part of the month-calendar view library (not served): its month helpers; called
// members only.
package app.common

import app.network.NetworkStatusChecker
import app.registry.ServiceLocator
import android.content.Context
import java.lang.ref.WeakReference
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

object Helpers {
    /** The month after [month]. */
    fun nextMonth(month: YearMonth): YearMonth = month.plusMonths(1)

    /** Whether a network is up, seen from context, or from the app's own checker without one. */
    fun isAvailable(context: Context?): Boolean =
        (context?.let { NetworkStatusChecker(WeakReference(it)) } ?: ServiceLocator.networkManager).isNetworkAvailable()

    /** The month [date] falls in. */
    fun yearMonthOf(date: LocalDate): YearMonth = YearMonth.of(date.year, date.month)
}
