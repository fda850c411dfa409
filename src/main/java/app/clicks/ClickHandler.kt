package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.DiscountItem
import app.notificationsettings.adapter.NotificationSettingsAdapter

/**
 * Click on the remove button of a reduction row. kind 1 takes the reduction whose offer has the
 * id out of the row's list.
 */
class ClickHandler(val id: Int, val kind: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = holder.bindingAdapter as NotificationSettingsAdapter? ?: return
        (adapter.items as ArrayList<DiscountItem>).removeAll { it.price.id == id }
        adapter.notifyDataSetChanged()
    }
}
