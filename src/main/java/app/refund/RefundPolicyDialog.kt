/*
 * Builds a bottom sheet whose only content is a vertical list of the current territory's refund
 * table; constructing it does not display it.
 */
package app.refund

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.territory.TerritoryManager
import app.velbebex.ui.MultiViewTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet listing the current territory's refund rules (refund percentage by notice given).
 */
class RefundPolicyDialog(context: Context) {
    /**
     * Not shown here; the caller calls show() on it.
     */
    val dialog = BottomSheetDialog(context)

    init {
        val rules = RecyclerView(context)
        rules.layoutManager = LinearLayoutManager(context)
        // The territory's table is read once, when the dialog is built.
        rules.adapter = MultiViewTypeAdapter(context, TerritoryManager.current.refundTable, 0)
        dialog.setContentView(rules)
    }
}
