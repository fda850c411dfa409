/*
 * Holds one server settings row's views, found once when the holder is created, plus per-row state
 * that the adapter and click listeners read and write. The two style methods disable and tint the
 * test and switch-on buttons. The adapter and ServerSwitchListener then relabel or retint them
 * further.
 */
package app.ui.servers

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import compat.ColorStateListCompat as SyncStatus
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.padamvx.R
import servermodel.ServerEnvironment
import app.util.AppUtils

/**
 * ViewHolder for a server item of the server settings list.
 */
class ServerViewHolder(val view: View, val listener: ServerSelectionCallback) :
    RecyclerView.ViewHolder(view) {

    /**
     * Read when switching on an environment server; being lateinit, it throws if read before
     * anything assigns it.
     */
    lateinit var environment: ServerEnvironment
    var address: String? = null
    var name: String? = null
    var serverUrl: String? = null

    /**
     * Backs the environment spinner's ArrayAdapter; the adapter refills this same list on each
     * bind instead of making a new one.
     */
    val environmentOptions = ArrayList<ServerEnvironment>()

    val cardLayout: ConstraintLayout = view.findViewById(R.id.parent_layout)
    val currentBadge: TextView = view.findViewById(R.id.tv_current)
    /**
     * Looked up inside cardLayout, not the root view, so the name view must be a descendant of
     * parent_layout.
     */
    val nameText: TextView = cardLayout.findViewById(R.id.tvName)
    val urlText: TextView = view.findViewById(R.id.tvAddress)
    val currentIcon: ImageView = view.findViewById(R.id.iv_check)
    val extraInfoLayout: ConstraintLayout = view.findViewById(R.id.extra_layout)
    val environmentRow: ConstraintLayout = view.findViewById(R.id.env_row)
    val environmentSpinner: Spinner = view.findViewById(R.id.spinner_env)
    val deleteButton: ImageView = view.findViewById(R.id.iv_delete)
    val editButton: ImageView = view.findViewById(R.id.iv_edit)
    val testButton: PUIButtonPrimary = view.findViewById(R.id.btn_test)
    val switchOnButton: PUIButtonPrimary = view.findViewById(R.id.btn_switch_on)

    /**
     * The adapter calls this on every bind, so onBindViewHolder always leaves the switch-on button
     * disabled with the green_low tint.
     */
    fun styleSwitchOnButton() {
        AppUtils.disable(switchOnButton)
        switchOnButton.backgroundTintList = SyncStatus.getColorStateList(view.context, R.color.green_low)
    }

    fun styleTestButton() {
        AppUtils.disable(testButton)
        testButton.backgroundTintList = SyncStatus.getColorStateList(view.context, R.color.orange_off)
    }
}
