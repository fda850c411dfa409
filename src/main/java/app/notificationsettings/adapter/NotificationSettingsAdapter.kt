/*
 * One RecyclerView adapter serves three lists, and which one is fixed by the constructor used:
 * notification preference groups (kind 0), navigation menu rows (kind 1), and discount
 * propositions (kind 2, and any other value). The fields context, settings2ListCopy and items are
 * typed Any, so every override branches on kind and casts them back; this works only because each
 * constructor stores the matching types. For menus, rebuildItems flattens the presenter's visible
 * menu into a NavItem list, getItemViewType maps those items to view types 0–3, and
 * onCreateViewHolder and onBindViewHolder build and fill rows of those types. For preference
 * groups, each bind recreates the channel toggles and attaches a ChannelCheckListener that edits
 * the Settings2 the holder currently carries.
 */
package app.notificationsettings.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickHandler
import compat.ColorCompat
import navigation.NavigationMenuItemView
import compat.BackgroundHelper
import compat.ViewSupport
import app.layout.HashUtils
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import app.ui.click.ClickDispatcher
import menu.MenuItemData
import app.model.DiscountItem
import app.model.Settings2
import app.enums.ContactModeUtils
import navigation.HeaderItem
import navigation.ItemAccessibilityDelegate
import navigation.MenuViewHolder
import navigation.NavItem
import navigation.NavMenuPresenter
import navigation.NormalViewHolder
import navigation.PlainViewHolder
import navigation.SeparatorItem
import navigation.TextItem
import propositionlist.PropositionViewHolder
import ui.payment.PropositionListener
import settings.NotificationSettingsView
import app.util2.AppUtils
import widgets.ChannelToggleView

class NotificationSettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?> {
    // 0: notification setting groups, 1: navigation menu, 2: propositions
    val kind: Int
    /**
     * Holds the activity, a plain Context or the NavMenuPresenter depending on kind;
     * LayoutInflater.from and the menu branches cast it back.
     */
    val context: Any

    // Listener for kinds 0 and 2, checked menu item for kind 1
    var settings2ListCopy: Any? = null
    /**
     * Backing list: List<Settings2> for kind 0, a mutable ArrayList<NavItem> refilled in place for
     * kind 1, and the DiscountItem list otherwise.
     */
    val items: Any?
    var isUpdating: Boolean = false

    /**
     * The listener is later cast to NotificationSettingsView in onCreateViewHolder, so the
     * activity passed here must implement it; isUpdating decides whether PUSH toggles stay
     * enabled.
     */
    constructor(
        activity: NotificationSettingsActivity,
        listener: NotificationSettingsActivity,
        settingsList: List<Settings2>,
        isUpdating: Boolean
    ) : super() {
        this.kind = 0
        this.context = activity
        settings2ListCopy = listener
        items = settingsList
        this.isUpdating = isUpdating
    }

    /**
     * No listener is stored, so proposition holders receive a null PropositionListener.
     */
    constructor(context: Context, settingsList: ArrayList<DiscountItem>) : super() {
        this.kind = 2
        this.context = context
        items = settingsList
        settings2ListCopy = null
        isUpdating = false
    }

    /**
     * settings2ListCopy starts null here, so no menu item is tracked as checked until rebuildItems
     * meets one.
     */
    constructor(presenter: NavMenuPresenter) : super() {
        this.kind = 1
        context = presenter
        items = ArrayList<NavItem>()
        rebuildItems()
    }

    /**
     * Produces a HeaderItem, then per visible submenu a separator (except before the first entry),
     * a subheader TextItem and its visible children, and for plain items a separator whenever the
     * group id changes; valid only for kind 1 because it casts items and context.
     */
    fun rebuildItems() {
        // isUpdating stays true for the whole rebuild, so any call arriving during it returns at
        // once instead of clearing the half-built list.
        if (isUpdating) return

        isUpdating = true

        val itemList = items as ArrayList<NavItem>
        // Refilled in place because getItemCount and binding read this same list object.
        itemList.clear()
        itemList.add(HeaderItem())

        val presenter = context as NavMenuPresenter
        val visibleItemCount = presenter.menu.getVisibleItems().size
        // Starts at -1 so a first plain item with any other group id opens a new group.
        var lastGroupId = -1
        var groupHasIcon = false
        var groupStart = 0

        for (i in 0..<visibleItemCount) {
            val item = presenter.menu.getVisibleItems()[i] as MenuItemData

            // Routes checked items through setCheckedMenuItem so only one item stays tracked as
            // checked.
            if (item.isChecked()) {
                setCheckedMenuItem(item)
            }

            if (item.isCheckable()) {
                item.setExclusiveCheckable(false)
            }

            if (item.hasSubMenu()) {
                // Add a separator and subheader.
                val subMenu = item.subMenuData
                // A submenu with no visible children adds nothing, not even its subheader or
                // separator.
                if (subMenu.hasVisibleItems()) {
                    // No separator before the very first menu entry, so the header is followed
                    // directly by content.
                    if (i != 0) {
                        itemList.add(
                            SeparatorItem(presenter.paddingSeparator, 0)
                        )
                    }

                    itemList.add(TextItem(item))
                    // Index of the first child row, just after the subheader, so the icon pass
                    // below never touches the subheader.
                    val subMenuStart = itemList.size
                    var subMenuHasIcon = false

                    val subMenuItemsCount = subMenu.menuItems.size
                    for (j in 0..<subMenuItemsCount) {
                        val subItem = subMenu.getItem(j) as MenuItemData

                        if (subItem.isVisible()) {
                            if (!subMenuHasIcon && subItem.getIcon() != null) {
                                subMenuHasIcon = true
                            }

                            if (subItem.isCheckable()) {
                                subItem.setExclusiveCheckable(false)
                            }

                            if (item.isChecked()) {
                                setCheckedMenuItem(item)
                            }

                            itemList.add(TextItem(subItem))
                        }
                    }

                    // Reserve icon space for every sub item when one of them has an icon.
                    if (subMenuHasIcon) {
                        // Example: subheader at index 3 and children at 4, 5 and 6 give
                        // subMenuStart 4, so exactly those three children get needsEmptyIcon.
                        for (j in subMenuStart..<itemList.size) {
                            (itemList[j] as TextItem).needsEmptyIcon = true
                        }
                    }
                }
            } else {
                val groupId = item.group
                // A new group id resets groupStart and groupHasIcon from this item.
                if (groupId != lastGroupId) {
                    groupStart = itemList.size
                    groupHasIcon = item.getIcon() != null
                    if (i != 0) {
                        // Shifted past the separator added next, so groupStart is this item's
                        // index; with 5 entries the separator lands at 5 and the item at 6.
                        groupStart++
                        val separatorPadding = presenter.paddingSeparator
                        itemList.add(
                            SeparatorItem(separatorPadding, separatorPadding)
                        )
                    }
                } else if (!groupHasIcon && item.getIcon() != null) {
                    // First icon in this group: earlier items of the group need icon space.
                    for (j in groupStart..<itemList.size) {
                        (itemList[j] as TextItem).needsEmptyIcon = true
                    }
                    groupHasIcon = true
                }

                val itemData = TextItem(item)
                // Items added after the group has an icon get the flag here; items added before it
                // are patched by the loop above.
                itemData.needsEmptyIcon = groupHasIcon

                itemList.add(itemData)
                lastGroupId = groupId
            }
        }

        isUpdating = false
    }

    /**
     * Keeps at most one checked item in settings2ListCopy: a different, checkable item unchecks
     * the stored one and becomes checked, while the same or a non-checkable item changes nothing;
     * a null item that differs from the stored one throws at item!!.
     */
    fun setCheckedMenuItem(item: MenuItemData?) {
        if (settings2ListCopy as MenuItemData? != item && item!!.isCheckable()) {
            val selectedMenuItem = settings2ListCopy as MenuItemData?
            if (selectedMenuItem != null) {
                selectedMenuItem.setChecked(false)
            }

            settings2ListCopy = item
            item.setChecked(true)
        }
    }

    /**
     * Any kind other than 0 and 1 counts the DiscountItem list.
     */
    override fun getItemCount(): Int {
        when (kind) {
            0 -> return (items as List<Settings2>).size
            1 -> return (items as ArrayList<NavItem>).size
            else -> return (items as List<DiscountItem>).size
        }
    }

    /**
     * Menu rows use their position as id; other kinds keep RecyclerView's default, NO_ID.
     */
    override fun getItemId(position: Int): Long {
        when (kind) {
            1 -> return position.toLong()
            else -> return super.getItemId(position)
        }
    }

    /**
     * Menu types: 0 plain item, 1 subheader (a TextItem whose menu item has a submenu), 2
     * separator, 3 header; other kinds all use the default single type.
     */
    override fun getItemViewType(position: Int): Int {
        when (kind) {
            1 -> {
                val item = (items as ArrayList<NavItem>)[position]

                if (item is SeparatorItem) {
                    return 2
                } else if (item is HeaderItem) {
                    return 3
                } else if (item is TextItem) {
                    return if (item.menuItem.hasSubMenu()) 1 else 0
                } else {
                    // Reached only if items holds a NavItem that is none of the three classes
                    // tested.
                    throw RuntimeException("Unknown item type.")
                }
            }
            else -> return super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                var holder = holder

                holder = holder as PreferenceGroupViewHolder
                val preferenceGroup =
                    (items as List<Settings2>)[position]
                // The holder keeps the group so its listeners can find the bound Settings2 when
                // they fire.
                holder.copyPreference = preferenceGroup

                val container = holder.container

                var txtTitle = container.findViewById<TextView>(R.id.txtTitle)
                var title = preferenceGroup.label
                // Known labels map to localized strings; any other label is shown unchanged.
                when (title) {
                    "PICKUP_NOTIFICATIONS" -> title = container.context.getString(R.string.scp_notification_settings_pickup_notifications_title)
                    "BOOKING_NOTIFICATIONS" -> title = container.context.getString(R.string.LABEL_MY_BOOKINGS_MANAGEMENT)
                    "ALERT_NOTIFICATIONS" -> title = container.context.getString(R.string.LABEL_IMPORTANT_ALERTS)
                }
                txtTitle.text = title

                var txtDescription =
                    container.findViewById<TextView>(R.id.txtDescription)
                // title is reused for the description, again keyed by the raw label.
                title = preferenceGroup.label
                when (title) {
                    "PICKUP_NOTIFICATIONS" -> title = container.context.getString(R.string.scp_notification_settings_pickup_notifications_description)
                    "BOOKING_NOTIFICATIONS" -> title = container.context.getString(R.string.TEXT_MY_BOOKINGS_MANAGEMENT)
                    "ALERT_NOTIFICATIONS" -> title = container.context.getString(R.string.TEXT_IMPORTANT_ALERTS)
                }
                txtDescription.text = title

                // One params object is shared by every toggle added below.
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // 20 dp top margin in pixels from the system density: at density 2.0 that is 40
                // px, at 1.5 it is 30.
                layoutParams.setMargins(
                    0, (20 * Resources.getSystem()
                        .getDisplayMetrics().density).toInt(), 0, 0
                )

                // Recycled rows still hold toggles from an earlier bind; removing backwards keeps
                // indices not yet visited valid, and non-toggle children stay.
                val oldChannels = container.findViewById<LinearLayout>(R.id.layoutChannels)
                for (i in oldChannels.childCount - 1 downTo 0) {
                    if (oldChannels.getChildAt(i) is ChannelToggleView) oldChannels.removeViewAt(i)
                }

                // One toggle per flag entry, in the flags map's iteration order.
                for (entry in preferenceGroup.flags.entries) {
                    val toggle = ChannelToggleView(container.context)
                    toggle.setLayoutParams(layoutParams)
                    var text = entry.key

                    when (text) {
                        "EMAIL" -> text = container.context.getString(R.string.LABEL_EMAIL)
                        "PUSH" -> text = container.context.getString(R.string.LABEL_PUSH)
                        "SMS" -> text = container.context.getString(R.string.LABEL_SMS)
                    }
                    toggle.setText(text)

                    // Set before any listener is attached, so this initial value never fires
                    // ChannelCheckListener.
                    toggle.setChecked(entry.value)
                    // PUSH toggles are disabled unless the adapter was built with isUpdating true.
                    if (entry.key == "PUSH") {
                        if (!isUpdating) {
                            toggle.setEnabled(false)
                        }
                    }

                    toggle.setOnClickListener(
                        ClickDispatcher(
                            holder,
                            18, toggle
                        )
                    )
                    // The listener captures the holder, not this group, and reads
                    // holder.copyPreference when fired, so it writes to whatever group the holder
                    // is bound to at that moment.
                    toggle.setOnCheckedChangeListener(ChannelCheckListener(holder, entry))

                    // Same layout as oldChannels, looked up again for each entry.
                    val layoutChannels =
                        container.findViewById<LinearLayout>(R.id.layoutChannels)
                    layoutChannels.addView(toggle)
                }
            }

            1 -> {
                var holder = holder

                holder = holder as MenuViewHolder

                // The view type is recomputed from items rather than read from the holder.
                val itemViewType = getItemViewType(position)
                val itemList = items as ArrayList<NavItem>
                val presenter = context as NavMenuPresenter

                when (itemViewType) {
                    0 -> {
                        val view = holder.itemView as NavigationMenuItemView
                        view.setIconTintList(presenter.iconTintList)
                        if (presenter.textAppearance != 0) {
                            view.setTextAppearance(presenter.textAppearance)
                        }
                        if (presenter.textColor != null) {
                            view.setTextColor(presenter.textColor)
                        }
                        // Each row gets its own drawable instance from the constant state; !!
                        // throws if the drawable has none.
                        val itemBackground: Drawable? =
                            if (presenter.itemBackground != null)
                                presenter.itemBackground!!.getConstantState()!!
                                    .newDrawable()
                            else
                                null
                        BackgroundHelper.setBackground(view, itemBackground)
                        if (presenter.itemForeground != null) {
                            view.setForeground(presenter.itemForeground!!.getConstantState()!!.newDrawable())
                        }

                        val item =
                            itemList[position] as TextItem

                        view.setNeedsEmptyIcon(item.needsEmptyIcon)

                        view.setPadding(
                            presenter.itemHorizontalPadding,
                            presenter.itemVerticalPadding,
                            presenter.itemHorizontalPadding,
                            presenter.itemVerticalPadding
                        )
                        view.setIconPadding(presenter.itemIconPadding)
                        // Icon size is applied only when the presenter flags it as custom;
                        // otherwise the view keeps its own.
                        if (presenter.hasCustomItemIconSize) {
                            view.setIconSize(presenter.itemIconSize)
                        }

                        view.setMaxLines(presenter.itemMaxLines)

                        view.a(item.menuItem)

                        // Plain items pass false to the delegate, while subheaders and the header
                        // pass true.
                        ViewSupport.setAccessibilityDelegate(
                            view,
                            ItemAccessibilityDelegate(this, position, false)
                        )
                    }

                    1 -> {
                        val view = holder.itemView as TextView
                        // A subheader shows the title of the menu item that owns the submenu.
                        view.setText((itemList[position] as TextItem).menuItem.titleText)
                        if (presenter.subheaderTextAppearance != 0) {
                            view.setTextAppearance(presenter.subheaderTextAppearance)
                        }
                        // Only the horizontal insets change; vertical padding from the layout
                        // stays.
                        view.setPadding(
                            presenter.subheaderInsetStart,
                            view.paddingTop,
                            presenter.subheaderInsetEnd,
                            view.paddingBottom
                        )
                        if (presenter.subheaderColor != null) {
                            view.setTextColor(presenter.subheaderColor)
                        }
                        ViewSupport.setAccessibilityDelegate(
                            view,
                            ItemAccessibilityDelegate(
                                this,
                                position, true
                            )
                        )
                    }

                    2 -> {
                        // Padding comes from the SeparatorItem: submenu separators have bottom 0,
                        // group separators use the same value top and bottom.
                        val separator = itemList[position] as SeparatorItem

                        holder.itemView.setPadding(
                            presenter.dividerInsetStart,
                            separator.paddingTop,
                            presenter.dividerInsetEnd,
                            separator.paddingBottom
                        )
                    }

                    // The header row only needs its accessibility delegate; its content is the
                    // presenter's own headerLayout.
                    3 -> {
                        ViewSupport.setAccessibilityDelegate(
                            holder.itemView,
                            ItemAccessibilityDelegate(
                                this,
                                position, true
                            )
                        )
                    }
                }
            }

            else -> {
                var settingsList = items as List<DiscountItem>
                var holder = holder

                holder = holder as PropositionViewHolder
                val p = settingsList[position]

                // Only modes 0 and 1 are bound; any other value leaves a recycled row's views as
                // they were.
                val type = ContactModeUtils.modeOf(p.price.discountType)

                val container = holder.container

                if (type == 0) {
                    // Selectable rows wire the remove button to ClickHandler with this price id;
                    // non-selectable rows hide the button.
                    if (holder.selectable) {
                        val id = p.price.id
                        val btnRemove =
                            container.findViewById<ImageButton>(R.id.btn_remove)
                        btnRemove.setOnClickListener(
                            ClickHandler(
                                id, 1,
                                holder
                            )
                        )
                    } else {
                        val btnRemove =
                            container.findViewById<ImageButton>(R.id.btn_remove)
                        AppUtils.setGone(btnRemove)
                    }
                    holder.bindTitle(p)
                    holder.bindDetails(p)
                } else if (type == 1) {
                    // Rows with mode 1 never show a remove button.
                    val btnRemove = container.findViewById<ImageButton>(R.id.btn_remove)
                    AppUtils.setGone(btnRemove)
                    holder.bindTitle(p)
                    holder.bindDetails(p)
                    // The found view is cast to TextView and forced non-null, so a null result
                    // throws here before it is colored blue.
                    val selectedPromotion =
                        HashUtils.colorTextAndFind(
                            container,
                            R.color.blue,
                            container.findViewById<TextView>(R.id.txtPromoRequired),
                            R.id.txtRegisterPromotionCode
                        )
                            as TextView?
                    selectedPromotion!!.setTextColor(
                        ColorCompat.getColor(
                            container.context,
                            R.color.blue
                        )
                    )
                }
            }
        }
    }

    /**
     * Throws for any menu view type other than 0–3; rebuildItems never produces one.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View

        when (kind) {
            0 -> {
                // settings2ListCopy is the listener from the first constructor, handed to every
                // group holder.
                itemView = LayoutInflater.from(context as Context)
                    .inflate(R.layout.list_preference_group, parent, false)
                return PreferenceGroupViewHolder(
                    itemView,
                    settings2ListCopy as NotificationSettingsView
                )
            }

            1 -> {
                val presenter = context as NavMenuPresenter
                when (viewType) {
                    0 -> {
                        itemView = presenter.layoutInflater.inflate(
                            R.layout.notification_settings_navigation_menu_item, parent, false
                        )
                        val itemViewHolder = NormalViewHolder(itemView)
                        // Only plain item rows get the presenter's click listener; subheaders,
                        // separators and the header stay unclickable.
                        itemViewHolder.itemView.setOnClickListener(presenter.onClickListener)
                        return itemViewHolder
                    }

                    1 -> {
                        itemView = presenter.layoutInflater.inflate(
                            R.layout.notification_settings_navigation_menu_header, parent, false
                        )
                        return PlainViewHolder(itemView)
                    }

                    2 -> {
                        itemView = presenter.layoutInflater.inflate(
                            R.layout.notification_settings_navigation_menu_separator, parent, false
                        )
                        return PlainViewHolder(itemView)
                    }

                    // Wraps the presenter's existing headerLayout view instead of inflating a new
                    // one.
                    3 -> return PlainViewHolder(presenter.headerLayout)
                }
                // RecyclerView takes no null holder.
                throw IllegalArgumentException("Unknown view type $viewType")
            }

            else -> {
                itemView = LayoutInflater.from(context as Context)
                    .inflate(R.layout.list_proposition, parent, false)
                // Passes the adapter's isUpdating value as it is when the holder is created.
                return PropositionViewHolder(
                    itemView,
                    settings2ListCopy as PropositionListener?,
                    isUpdating
                )
            }
        }
    }

    /**
     * Only plain menu rows (NormalViewHolder) get extra cleanup before reuse; separators,
     * subheaders, the header and other kinds fall through to the default.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                val menuHolder = holder as MenuViewHolder
                if (menuHolder is NormalViewHolder) {
                    val itemView = menuHolder.itemView as NavigationMenuItemView
                    if (itemView.P1 != null) {
                        itemView.P1!!.removeAllViews()
                    }
                    itemView.O1.setCompoundDrawables(null, null, null, null)
                }
            }

            else -> super.onViewRecycled(holder)
        }
    }
}
