/*
 * Shares one click-listener class among three screens, choosing the handler by kind and casting
 * its three untyped arguments to what that handler expects. Kind 0 toggles a territory row,
 * updates the current-territory header and swaps the chosen name out of the adapter's list. Kind 1
 * opens or closes a date picker and scrolls its calendar. Any other kind validates the add/edit
 * server dialog and saves the server. The casts must match the kind, or onClick throws
 * ClassCastException.
 */
package app.settings

import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import datepicker.DatePickerView
import app.registry.ServiceLocator
import servermodel.Server
import servermodel.ServerEntry
import app.ui.click.ClickDispatcher
import app.util2.AppUtils
import com.kizitonwose.calendarview.CalendarView
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import kotlin.jvm.internal.Ref
import org.threeten.bp.YearMonth

class TerritoryClickListener(
    @JvmField val owner: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // kind selects which of the three shared click handlers runs
        when (kind) {
            0 -> {
                val holder = owner as TerritoryViewHolder
                val territoryName = firstArg as String
                val territoryKey = secondArg as String
                val rowView = holder.rowView
                // The row's own selected flag is the toggle state, so a second click on the same
                // row deselects it and disables the validate button.
                val selected = !rowView.isSelected
                rowView.isSelected = selected
                val listener = holder.listener
                if (selected) {
                    // The position is read before the list changes, because the removal below
                    // shifts later entries.
                    val holderAdapterPosition = holder.bindingAdapterPosition
                    val activity = listener as TerritorySelectionActivity
                    val nextButton: PUIButtonPrimary = activity.findViewById(R.id.btn_validate_territory)
                    nextButton.isEnabled = true

                    activity.currentTerritoryView.setTerritory(territoryName)

                    val currentTerritoryView = activity.currentTerritoryView
                    val singleTerritoryView = currentTerritoryView.view
                    val icon: ImageView = singleTerritoryView.findViewById(R.id.imageview_current_territory)
                    AppUtils.setVisible(icon)

                    val terrico = singleTerritoryView.findViewById<ImageView>(R.id.imageview_current_territory)
                    @Suppress("DEPRECATION")
                    terrico.setImageDrawable(currentTerritoryView.context.getDrawable(R.drawable.terr_default))

                    val adapter = activity.mAdapter
                    val selectedTerritory = adapter.currentTerritory
                    val availableTerritories = adapter.territoryNames
                    // The previous current territory is added at the end, so the clicked index
                    // still points to the right name. For example, names [A, B, C] with current X
                    // and a click at 1 become [A, B, C, X], then current B and names [A, C, X].
                    if (selectedTerritory != null) availableTerritories.add(selectedTerritory)
                    adapter.currentTerritory = availableTerritories[holderAdapterPosition]
                    availableTerritories.removeAt(holderAdapterPosition)
                    adapter.notifyDataSetChanged()

                    val nextButtonNext = activity.findViewById<PUIButtonPrimary>(R.id.btn_validate_territory)
                    // The validate button gets a new listener carrying this row's key, replacing
                    // any listener from an earlier click.
                    nextButtonNext.setOnClickListener(ClickDispatcher(territoryKey, 2, activity))

                    val imm = activity.getSystemService("input_method")
                            as InputMethodManager
                    val view = activity.currentFocus
                    view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }

                    // Other holders are cleared so that only one row is shown as selected. This
                    // checks only the holders the adapter keeps in mViewHolders.
                    for (otherHolder in activity.mAdapter.mViewHolders) {
                        if (otherHolder.bindingAdapterPosition != holderAdapterPosition) {
                            otherHolder.rowView.isSelected = false
                        }
                    }
                } else {
                    val nextButton1: PUIButtonPrimary =
                        (listener as TerritorySelectionActivity).findViewById(R.id.btn_validate_territory)
                    AppUtils.disable(nextButton1)
                }
            }

            1 -> {
                val datePicker = owner as DatePickerView
                val isOpen = firstArg as Ref.BooleanRef
                val endMonth = secondArg as YearMonth
                val rootView = datePicker.view as View
                val calendarView = rootView.findViewById<CalendarView>(R.id.calendarView)
                val r = calendarView.findFirstVisibleDay()
                // Nothing happens unless both the first and last visible days and their dates are
                // known. In that case the open flag is not toggled either.
                if (r != null) {
                    val startDate = r.date
                    if (startDate != null) {
                        val dateRange2 =
                            (rootView.findViewById<View>(R.id.calendarView) as CalendarView).findLastVisibleDay()
                        if (dateRange2 != null) {
                            val endDate = dateRange2.date
                            if (endDate != null) {
                                // The shared BooleanRef holds open/closed state across clicks, so
                                // every listener built with the same ref stays in step.
                                isOpen.element = !isOpen.element
                                if (!isOpen.element) {
                                    datePicker.close()
                                    val closedCalendarView: CalendarView = rootView.findViewById(R.id.calendarView)
                                    // When the picker closes, the calendar scrolls back to the
                                    // first day that was visible before closing.
                                    closedCalendarView.scrollToDate(startDate)
                                } else {
                                    datePicker.open()
                                    // If the visible days span two months, the calendar scrolls to
                                    // the month after the first one, but never past endMonth. If
                                    // they fall in one month, it stays on that month.
                                    if (YearMonth.from(startDate) != YearMonth.from(endDate)) {
                                        val calendarView_ = rootView.findViewById<View>(R.id.calendarView) as CalendarView
                                        val targetMonth = YearMonth.from(startDate).plusMonths(1)
                                        val setTo = if (targetMonth.compareTo(endMonth) <= 0) targetMonth else endMonth
                                        calendarView_.scrollToMonth(setTo)
                                    } else {
                                        val calendarView_ = rootView.findViewById<View>(R.id.calendarView) as CalendarView
                                        calendarView_.scrollToMonth(YearMonth.from(startDate))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                val activity = owner as ServerSettingsActivity
                val addOrEditDialog = secondArg as androidx.appcompat.app.AlertDialog
                val layout = addOrEditDialog.findViewById<EditText>(R.id.string_dialog_editText_1)!!
                val name = layout.text.toString()
                val els_url = addOrEditDialog.findViewById<EditText>(R.id.string_dialog_editText_2)!!.text.toString()
                // The name is checked first, so an empty name reports only its own error even when
                // the URL is also invalid. The dialog stays open in each error case.
                if (name.isEmpty()) {
                    val editText = addOrEditDialog.findViewById<EditText>(R.id.string_dialog_editText_1)!!
                    editText.error = "You need to enter a server name !"
                } else if (Patterns.WEB_URL.matcher(els_url).matches()) {
                    val submittedServer = Server(name, els_url)
                    val initialServer = firstArg as Server?
                    val initialServerName = initialServer?.name
                    // The duplicate check is skipped when editing without renaming, so a server
                    // can keep its own name. It is also skipped when forms is null.
                    if (initialServerName != name) {
                        val profileSource = ServiceLocator.getProfileSource()
                        val forms = profileSource.forms
                        if (forms != null) {
                            val contents = ArrayList<ServerEntry>()
                            contents.addAll(forms.items)
                            contents.addAll(forms.extras)
                            val filtered = ArrayList<ServerEntry>()
                            // Names are compared exactly against both items and extras.
                            for (item in contents) {
                                if (item.name == submittedServer.name) filtered.add(item)
                            }
                            if (filtered.size > 0) {
                                val editText = addOrEditDialog.findViewById<EditText>(R.id.string_dialog_editText_1)!!
                                editText.error = "A server named $name already exist."
                                // Returning here leaves the dialog open and the stored servers
                                // unchanged.
                                return
                            }
                        }
                    }
                    // When editing, the old entry is removed before the new one is added, so a
                    // renamed server does not appear twice.
                    if (initialServer != null) {
                        ServiceLocator.getProfileSource().forms?.remove(initialServer)
                    }
                    val updatedForms = ServiceLocator.getProfileSource().forms
                    if (updatedForms != null) {
                        @Suppress("UNCHECKED_CAST")
                        val list = updatedForms.extras.clone() as ArrayList<ServerEntry>
                        list.add(submittedServer)
                        updatedForms.replaceExtras(list)
                    }
                    val adapter = activity.serverAdapter
                    val servers = ServiceLocator.getProfileSource().getServers()

                    // The full list and the filtered list get separate copies, so filtering one
                    // does not change the other. Any active filter is replaced by the full list.
                    adapter.serverList = ArrayList(servers)
                    adapter.filteredServerList = ArrayList<ServerEntry>(servers)
                    adapter.notifyDataSetChanged()
                    activity.updateSubtitle()
                    addOrEditDialog.dismiss()
                } else {
                    val editText22 = addOrEditDialog.findViewById<EditText>(R.id.string_dialog_editText_2)!!
                    editText22.error = "This is not a valid web URL"
                }
            }
        }
    }

}
