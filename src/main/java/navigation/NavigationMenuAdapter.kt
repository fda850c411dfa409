/*
 * Fills a RecyclerView with navigation menu rows, each showing a localized title and an icon
 * tinted with the main color. Only the wallet entry can also show a credits badge.
 * onCreateViewHolder inflates a row and records its holder, while onBindViewHolder attaches the
 * NavigationItem, a tag string and a ClickDispatcher to the row. credits is read at bind time, so
 * a new value appears only when a row is bound again.
 */
package navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import androidx.core.graphics.drawable.DrawableCompat
import compat.ColorCompat
import compat.DrawableUtils
import io.ralbetia.padamvx.R
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import app.screen.MenuLabels
import app.screen.NavigationItem
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util.AppUtils

class NavigationMenuAdapter(
    val context: Context,
    val nodes: ArrayList<NavigationItem>,
    val listener: NavigationMenuListener,
    var credits: Double
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Grows by one for each holder created and is never cleared here, so its first element stays
     * the first row ever inflated.
     */
    val holders: ArrayList<NavigationMenuViewHolder> = ArrayList()

    override fun getItemCount(): Int {
        return nodes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Four item names map to a fixed string that becomes the row's tag. Every other name gets
        // a null tag, which also replaces a tag left on a recycled row.
        val vaultOfferingsIfAny: String?
        val h = holder as NavigationMenuViewHolder
        val item = nodes[position]
        h.node = item
        val v = h.container
        val itemContext = v.getContext()
        when (item.name) {
            "Menu_RIDES" -> vaultOfferingsIfAny = itemContext.getString(R.string.vaultTransactionId)
            "Menu_CONTACT" -> vaultOfferingsIfAny = itemContext.getString(R.string.contactUsField5)
            "Home_MAP" -> vaultOfferingsIfAny = itemContext.getString(R.string.fileAutoDiscoveryDescription)
            "Menu_WALLET" -> vaultOfferingsIfAny = itemContext.getString(R.string.vaultPaymentMethod)
            else -> vaultOfferingsIfAny = null
        }
        v.setTag(vaultOfferingsIfAny)
        val titleContext = v.getContext()
        // The !! throws a NullPointerException if MenuLabels returns no label for the name.
        val title = MenuLabels.label(titleContext, item.name)!!
        val titleView = v.findViewById<TextView>(R.id.tv_menu_navigation_item)
        titleView.text = title
        val iconContext = v.getContext()
        val icon = DrawableUtils.getDrawable(iconContext, item.icon)!!
        // Mutating before tinting keeps the tint on this drawable instead of on state shared with
        // other users of the same resource.
        val mutated = icon.mutate()
        val color = ColorCompat.getColor(iconContext, R.color.main_color)
        DrawableCompat.setTint(mutated, color)
        val iconView = v.findViewById<ImageView>(R.id.icon)
        iconView.setImageDrawable(icon)
        val dispatcher = ClickDispatcher(h, 4, item)
        v.setOnClickListener(dispatcher)
        val itemName = h.node.name
        // the credits badge is only shown on the wallet entry when the wallet is enabled
        if (!itemName.equals("Menu_WALLET") || !TerritoryManager.current.payment.credit.isEnabled()) {
            v.findViewById<PUITextviewTag>(R.id.tv_credits_tag).visibility = View.GONE
            // Rows are recycled, so hiding here stops a view that once showed the wallet badge
            // from keeping it.
            return
        }
        ServiceLocator.getConfigStore()
        val count = credits
        // For example, 150.0 shows "99+", while 99.0 is not above the limit and is passed to
        // formatPrice as "99.0".
        if (count > 99.0) {
            val hundred = v.findViewById<PUITextviewTag>(R.id.tv_credits_tag)
            hundred.text = "99+"
        } else {
            val empty = v.findViewById<PUITextviewTag>(R.id.tv_credits_tag)
            val price = AppUtils.formatPrice(credits.toString(), null)
            empty.text = price
        }
        val itemsView = v.findViewById<PUITextviewTag>(R.id.tv_credits_tag)
        AppUtils.setVisible(itemsView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val inflated = inflater.inflate(R.layout.item_navigation, parent, false)
        val viewHolder = NavigationMenuViewHolder(inflated, listener)
        holders.add(viewHolder)
        // The list is never empty after the add, so every creation bolds and selects the first
        // holder created, not the new one.
        if (!holders.isEmpty()) {
            val lastHolder = holders.first()
            val container = lastHolder.container
            val titleView = container.findViewById<TextView>(R.id.tv_menu_navigation_item)
            AppUtils.setBold(titleView)
            container.setSelected(true)
        }
        return viewHolder
    }
}
