/*
 * A single RecyclerView adapter that serves ten different kinds of list. Which kind depends on the
 * public constructor that built it. Each public constructor passes a fixed mode number from 0 to 9
 * to the private constructor, which stores the data and the callback as untyped values. Every
 * override then switches on that stored mode. getItemCount casts the data back to its container to
 * count it, onCreateViewHolder inflates the row layout and holder for that mode, and
 * onBindViewHolder fills the holder from the element at the given position. The casts only succeed
 * when the fields were filled by the constructor for that mode.
 */
package app.clicks

import app.util.Outlined

import app.input.CustomTextWatcher
import app.input.FormatTextWatcher

import app.model.Route
import app.model.Profile
import app.model.Level2
import app.model.Contact
import app.model.PaymentMethod2
import app.model.PaymentInfo

import app.registry.ServiceLocator
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity as PaymentCardsActivity
import app.cards.holder.PaymentCardViewHolder
import cardlist.CardManageListener as PaymentCardListener
import app.dispatch.PhoneNumberView
import app.credits.CreditSelectionListener
import app.credits.CreditViewHolder
import P2.DateFormatter
import app.equipment.PersonalEquipmentViewHolder
import stepper.EquipmentSelectionListener as PersonalEquipmentListener
import app.formular.Formular
import app.formular.FormularDelegate
import app.formular.FormularElementType
import app.formular.FormularItem
import app.formular.FormularViewHolder
import app.formular.choice.ChoiceElementView
import app.home.map.HomeMapFragment as HistoryRideListener
import app.payment.adapter.PaymentMethodView as NavigationMode
import app.payment.adapter.PaymentModeListener as NavigationModeListener
import app.payment.adapter.OptionViewHolder as NavigationModeViewHolder
import app.password.PasswordIconClickListener
import cardbrands.CardType as CardBrand
import app.phone.PhoneValidityListener
import app.picker.QuantityPicker
import app.view.holder.HistoryRideViewHolder
import app.ui.favorites.FavoriteViewHolder as ProfileItemViewHolder
import app.ui.favorites.PositionClickListener as HistoryRideClickListener
import app.ui.favorites.ActionType as ProfileItemListener
import app.rating.RateViewHolder
import multidate.PropositionClickListener as SearchResultClickListener
import multidate.PropositionsCallback as SearchResultListener
import multidate.PropositionViewHolder as SearchResultViewHolder
import app.trip.search.TripSearchRequest as SearchResponse
import app.proposition.CustomerResource
import app.sort.SearchResponseComparator
import app.text.formatAmount
import app.text.formatText
import app.textinput.PasswordInputField
import app.textinput.TextInputField
import status.InfoStatus as TooltipStatus
import app.ui.click.ClickDispatcher as BoundClickListener
import app.util.AppUtils.Companion.setBold as applyTitleStyle
import util.SnapshotCreator.Companion.capitalize as formatLabel
import util.SnapshotCreator.Companion.getStringByName
import app.util.AppUtils.Companion.isNotEmpty as hasText
import app.util.AppUtils.Companion.hide
import app.util.AppUtils.Companion.show
import payment.Position as CreditPack

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.PopupMenu
import androidx.compose.ui.platform.j0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hbb20.CountryCodePicker

import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.neutral.PUIToolTipInfoStatus
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonIconPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonToggle
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerAlert
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLabel
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextViewSimpleBold
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity

import kotlin.jvm.internal.Ref

/**
 * The adapter keeps no per-row state of its own. Mode 1 stores a sorted copy of the caller's list,
 * so later changes to the caller's list are not seen. Every other mode stores the caller's object
 * itself.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The mode number, fixed at construction. It selects the branch in getItemCount,
     * onCreateViewHolder and onBindViewHolder. Mode 9, and any value the other branches do not
     * match, falls into the else branches, which treat the data as history rides.
     */
    val viewType: Int
    /**
     * The data for the row list. Its type depends on viewType: an ArrayList of Contact in mode 0,
     * a sorted ArrayList in mode 1, a Formular in mode 3, the j0_2 value in mode 5 and a Profile
     * in mode 8.
     */
    val items: Any?
    val listener: Any?
    val context: Context

    /**
     * This is the only place the four fields are set. The public constructors differ only in their
     * parameter types, so Kotlin overload resolution decides which mode a call site gets.
     */
    private constructor(viewType: Int, context: Context, items: Any?, listener: Any?) : super() {
        this.viewType = viewType
        this.context = context
        this.items = items
        this.listener = listener
    }

    /**
     * Mode 0: notify contacts. The list object is stored as given and is read with a cast to
     * ArrayList.
     */
    constructor(
        context: Context,
        notifyContactList: ArrayList<Contact>,
        listener: NotifyContactListener
    ) : this(0, context, notifyContactList, listener)

    /**
     * Mode 1: search results are sorted with SearchResponseComparator(1) into a new ArrayList
     * before being stored. The context must be an Activity because onCreateViewHolder casts it to
     * one.
     */
    constructor(
        context: Activity,
        listener: SearchResultListener,
        searchResponses: List<SearchResponse>
    ) : this(1, context, ArrayList(searchResponses.sortedWith(SearchResponseComparator(1))), listener)

    /**
     * Mode 2: personal equipment rows. The list is read with a List cast.
     */
    constructor(
        context: Context,
        mPersonalEquipmentList: List<PaymentInfo>,
        listener: PersonalEquipmentListener
    ): this(2, context, mPersonalEquipmentList, listener)
    /**
     * Mode 3: form elements. The count and every bind read items with a cast to Formular, so a
     * non-null Formular is required before the list is laid out.
     */
    constructor(
        context: Context,
        delegateItems: Formular?,
        delegate: FormularDelegate
    ): this(3, context, delegateItems, delegate)
    /**
     * Mode 4: navigation modes. As in mode 3, the nullable list must be non-null before counting,
     * because it is cast to List.
     */
    constructor(
        context: Context,
        modes: List<NavigationMode>?,
        listener: NavigationModeListener
    ) : this(4, context, modes, listener)

    // For rating items the listener is kept in items and the field map in listener.
    constructor(
        context: Context,
        fieldsData: LinkedHashMap<String, String>?,
        listener: j0_2
    ): this(5, context, listener, fieldsData)
    /**
     * Mode 6: credit packs. onCreateViewHolder casts the listener to CreditSelectionListener, so
     * the activity passed here must implement it.
     */
    constructor(
        context: CreditsShopActivity,
        credits: ArrayList<CreditPack>,
        listener: CreditsShopActivity?
    ) : this(6, context, credits, listener)

    /**
     * Mode 7: stored payment methods. onCreateViewHolder casts the listener without a null check,
     * so a listener is required despite the nullable type.
     */
    constructor(context: PaymentCardsActivity, cards: ArrayList<PaymentMethod2>?, listener: PaymentCardListener?): this(7, context, cards, listener)

    /**
     * Mode 8: the Profile itself is the data. The row count is fixed at two rather than derived
     * from it.
     */
    constructor(
        context: Context,
        profile: Profile?,
        listener: ProfileItemListener
    ) : this(8, context, profile, listener)

    /**
     * Mode 9: history rides. No branch names this number; these rows are handled by the else
     * branches.
     */
    constructor(
        context: Context,
        historyRides: List<Route>,
        historyRideListener: HistoryRideListener
    ) : this(9, context, historyRides, historyRideListener)

    /**
     * The count comes from the container held for the current mode. For example, a mode 3 Formular
     * with five elements gives 5.
     */
    override fun getItemCount(): Int {
        return when(this.viewType) {
            0 -> {
                (items as ArrayList<*>).size
            }
            1 -> {
                (items as ArrayList<*>).size
            }
            2, 4 -> {
                (items as List<*>).size
            }
            // Form rows count the elements inside the Formular, not the Formular itself.
            3 -> {
                (items as Formular).items.size
            }
            // Rating rows are counted from the field map, which the mode 5 constructor stores in
            // listener. A map of three entries gives three rows.
            5 -> {
                (listener as LinkedHashMap<*,*>).size
            }
            6 -> {
                (items as ArrayList<*>).size
            }
            7 -> {
                (items as List<*>).size
            }
            // Only the home and office entries are shown, matching the two cases in
            // onBindViewHolder.
            8 -> {
                2
            }
            else -> {
                (items as List<*>).size
            }
        }
    }

    /**
     * The viewType parameter from RecyclerView is ignored, so every row of one adapter gets the
     * same holder class. Every layout is inflated with attachToRoot false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(this.viewType){
            0 -> {
                val view = LayoutInflater.from(this.context)
                        .inflate(
                                R.layout.item_account_notify_contact,
                                parent,
                                false
                        )
                // The listener cast must match the mode 0 constructor's parameter type. This holds
                // because only that constructor sets viewType 0.
                return ItemViewHolder(view, this.listener as NotifyContactListener)
            }
            1 -> {
                // This cast depends on the Activity parameter of the mode 1 constructor.
                val container = LayoutInflater.from(this.context as Activity)
                    .inflate(R.layout.item_ride_card_multiple_date, parent, false)

                return SearchResultViewHolder(
                    this.context as Activity,
                    container,
                    this.listener as SearchResultListener
                )
            }
            2 -> {
                val view = LayoutInflater.from(this.context)
                        .inflate(
                                R.layout.fragment_personal_equipment_item,
                                parent,
                                false
                        )
                return PersonalEquipmentViewHolder(
                    this.context,
                    view,
                    this.listener as PersonalEquipmentListener
                )
            }
            3 -> {
                val formularView = LayoutInflater.from(this.context).inflate(R.layout.item_formular_element, parent, false)
                val delegate = this.listener as FormularDelegate
                // The delegate is assigned after construction. onBindViewHolder reads
                // holder.delegate for every form element, so this assignment must happen before
                // any bind.
                val formularViewHolder = FormularViewHolder(formularView)
                formularViewHolder.delegate = delegate
                return formularViewHolder
            }
            4 -> {
                val modeView =  LayoutInflater.from(this.context)
                        .inflate(
                                R.layout.item_account_navigation_slider,
                                parent,
                                false
                        )
                return NavigationModeViewHolder(modeView, this.listener as NavigationModeListener)
            }
            5 -> {
                val view = LayoutInflater.from(this.context)
                    .inflate(
                        R.layout.fragment_rate_item,
                        parent,
                        false
                    )
                // Because the mode 5 constructor swaps the arguments, the j0_2 value for the
                // holder is read from items here.
                return RateViewHolder(view, this.items as j0_2)
            }
            6 -> {
                val view = LayoutInflater.from(this.context).inflate(
                        R.layout.fragment_item_credit_shop2,
                        parent,
                        false
                )
                // The same activity that serves as the mode 6 context is cast to
                // CreditSelectionListener here.
                return CreditViewHolder(this.context, view, this.listener as CreditSelectionListener)
            }
            7 -> {
                val view = LayoutInflater.from(this.context).inflate(R.layout.account_wallet_credit_card_item, parent, false)
                // listener is cast to PaymentCardListener. onBindViewHolder reaches it through
                // holder.listener when the default toggle is checked.
                return PaymentCardViewHolder(this.context, view, listener as PaymentCardListener)
            }
            8 -> {
                val nodeView = LayoutInflater.from(this.context)
                    .inflate(R.layout.profile_items, parent, false)
                return ProfileItemViewHolder(nodeView, this.listener as ProfileItemListener)
            }
            else -> {
                val historyRideView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_history_ride_2, parent, false)
                // The else branch builds history ride holders for mode 9 and any unmatched mode.
                return   HistoryRideViewHolder(historyRideView, this.listener as HistoryRideListener)
            }
        }
    }

    /**
     * Holders are recycled, so each branch sets the texts, listeners and visibilities it uses on
     * every bind instead of relying on the state the layout was inflated with.
     */
    @SuppressLint("ClickableViewAccessibility", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(this.viewType){
            0 -> {
                // This local holder shadows the parameter with the cast type. The same pattern is
                // repeated in the other branches.
                val holder = holder as ItemViewHolder
                val notify = (this.items as ArrayList<Contact>)[position]
                val itemView = holder.view
                itemView.findViewById<TextView>(R.id.tv_notify_contact_full_name).text = notify.name

                itemView.findViewById<TextView>(R.id.tv_notify_contact_phone_number).text =
                    notify.phoneNumber

                // Any status other than INFORMED, including null, gets the failure state and the
                // interrupt label.
                if(notify.subscriptionStatus == Level2.INFORMED){
                    itemView.findViewById<PUIToolTipInfoStatus>(R.id.pui_tooltip_contact_state)
                        .setStatus(TooltipStatus.SUCCESS)
                    itemView.findViewById<PUIToolTipInfoStatus>(R.id.pui_tooltip_contact_state)
                        .setTooltipText(itemView.context.getString(R.string.LABEL_NOTIFY_CONTACT_NOTIFIED))
                } else {
                    itemView.findViewById<PUIToolTipInfoStatus>(R.id.pui_tooltip_contact_state)
                        .setStatus(TooltipStatus.FAILURE)
                    itemView.findViewById<PUIToolTipInfoStatus>(R.id.pui_tooltip_contact_state)
                        .setTooltipText(itemView.context.getString(R.string.LABEL_NOTIFY_CONTACT_INTERRUPT))
                }

                // The themed wrapper gives the popup the VxDropMenuStyle_3 look without changing
                // the row's own context.
                val wrapper = ContextThemeWrapper(itemView.context, R.style.VxDropMenuStyle_3)
                val imenuButton = itemView.findViewById<TextView>(R.id.action_button)
                // Popup menu with the "view contact" and "remove contact" actions
                val popupMenu = PopupMenu(wrapper, imenuButton, 0, R.attr.popupMenuStyle, 0).apply popup@{
                    setForceShowIcon(true)
                    menu.add(0, R.id.vx_menu_item_contact_value, 0, R.string.LABEL_NOTIFY_CONTACT_POPUP_VIEW_CONTACT)
                    // getItem(0) and getItem(1) rely on the order in which the items were added.
                    menu.getItem(0).apply {
                        setIcon(R.drawable.ic_f_contact)
                    }
                    menu.add(0, R.id.vx_menu_item_contact_remove, 1, R.string.LABEL_NOTIFY_CONTACT_POPUP_REMOVE_CONTACT)
                    menu.getItem(1).apply {
                        val tmpTitle = SpannableString(title)
                        // The span covers the title from 0 to its full length, so the whole remove
                        // label is drawn in the error colour.
                        tmpTitle.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.c_vx_alert_error_color_1)), 0, tmpTitle.length, 0)
                        title = tmpTitle
                        setIcon(R.drawable.ic_delete_action)
                    }
                    // The contact and position are captured at bind time. After items move, the
                    // listener holds the position from the last bind.
                    setOnMenuItemClickListener(ContactMenuClickListener(holder, notify, position))
                }

                itemView.findViewById<TextView>(R.id.action_button).setOnClickListener(PopupClickListener(0, popupMenu))

            }
            1 -> {
                val multipleDateViewHolder = holder as SearchResultViewHolder
                val searchResponses = (this.items as ArrayList<SearchResponse>)[position]
                // An empty proposition list switches the card to the no-date banner instead of the
                // ride details.
                if(searchResponses.propositions.isNotEmpty()){
                    multipleDateViewHolder.bindTitle(searchResponses)
                    val container = multipleDateViewHolder.view
                    show(container.findViewById<ConstraintLayout>(R.id.block_multidate_ride_info))
                    hide(container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date))
                    var nodes = searchResponses.selection
                    // When no selection exists, the first proposition is shown. This requires
                    // propositions to be non-empty, which the enclosing check ensures.
                    if (nodes == null) {
                        nodes = searchResponses.propositions.first() as CustomerResource
                    }
                    val formattedPickupDate = DateFormatter.formatDate(nodes.pickupDate)
                    val formattedDropoffDate = DateFormatter.formatDate(nodes.dropoffDate)

                    val ctx = container.context

                    val nodesContainer = container.findViewById<ConstraintLayout>(R.id.block_multidate_proposition_nodes)
                    val pickupNode = nodes.pickupNode
                    val dropoffNode = nodes.dropoffNode

                    // A fresh nodes view is inflated on every bind. removeAllViews drops the one
                    // from the previous bind; without it, a recycled card would stack several node
                    // blocks.
                    val nodesView = LayoutInflater.from(ctx).inflate(R.layout.item_ride_card_multiple_date_nodes, nodesContainer, false)
                    nodesContainer.removeAllViews()
                    nodesContainer.addView(nodesView)
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_pickup_node_date).setName(pickupNode.name)
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_pickup_node_date).setNodeIcon(
                        ContextCompat.getDrawable(nodesView.context, R.drawable.ic_pickup_location)!!
                    )
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_dropoff_node_date).setName(dropoffNode.name)
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_dropoff_node_date).setNodeIcon(
                        ContextCompat.getDrawable(nodesView.context, R.drawable.ic_dropoff_location)!!
                    )
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_pickup_node_date).setNodeDate(formattedPickupDate)
                    nodesView.findViewById<PUIViewNodeName>(R.id.pui_view_dropoff_node_date).setNodeDate(formattedDropoffDate)

                    // The seat counts come from the shared search model, not from the row. For
                    // example, seatCount 3 and accessSeatCount 1 show a standard tag of 2 and an
                    // access tag of 1. A count of 0 leaves that tag as it was.
                    ServiceLocator.getApiClient().let {
                        it.searchModel.let {
                            if((it.seatCount() - it.accessSeatCount()) > 0) {
                                show(container.findViewById<PUITextviewTag>(R.id.tag_standard_passengers))
                                container.findViewById<PUITextviewTag>(R.id.tag_standard_passengers).text = (it.seatCount() - it.accessSeatCount()).toString()
                            }
                            if(it.accessSeatCount() > 0) {
                                show(container.findViewById<PUITextviewTag>(R.id.tag_access_passengers))
                                container.findViewById<PUITextviewTag>(R.id.tag_access_passengers).text = it.accessSeatCount().toString()
                            }
                            val mPersonalEquipmentList = it.personalEquipments as List<PaymentInfo>
                            // Equipment counts are summed over all personal equipments. Counts of
                            // 1 and 2 give a tag of 3. A total of 0 skips the tag.
                            val totalQuantityEquipment = mPersonalEquipmentList.sumOf { it.count }
                            if (!totalQuantityEquipment.equals(0)){
                                container.findViewById<PUITextviewTag>(R.id.tag_booking_personal_equipment_number).text = totalQuantityEquipment.toString()
                                show(container.findViewById<PUITextviewTag>(R.id.tag_booking_personal_equipment_number))
                            }
                        }
                    }

                    // The payment-method button is relabelled as a details button for these cards.
                    container.findViewById<PUIButtonSecondaryOutlined>(R.id.view_change_payment_method).text =
                        multipleDateViewHolder.context.getString(R.string.LABEL_RIDE_INFO_DETAILS)

                    // The final argument tells the click listener which action was chosen: 0 for
                    // details and 1 for close. Both carry the same search response.
                    container.findViewById<PUIButtonSecondaryOutlined>(R.id.view_change_payment_method)
                        .setOnClickListener(SearchResultClickListener(multipleDateViewHolder, searchResponses, 0))

                    container.findViewById<ImageView>(R.id.view_close)
                        .setOnClickListener(SearchResultClickListener(multipleDateViewHolder, searchResponses, 1))

                } else {
                    // With no propositions, the title and the close action are still bound. The
                    // details button keeps whatever it had.
                    multipleDateViewHolder.bindTitle(searchResponses)
                    val container = multipleDateViewHolder.view
                    hide(container.findViewById<ConstraintLayout>(R.id.block_multidate_ride_info))
                    show(container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date))

                    container.findViewById<PUIBannerAlert>(R.id.banner_alert_no_date)
                        .setMessage(multipleDateViewHolder.context.getString(R.string.FLOW_HELPER_MD_NO_RIDES))

                    container.findViewById<ImageView>(R.id.view_close)
                        .setOnClickListener(SearchResultClickListener(multipleDateViewHolder, searchResponses, 1))
                }
            }
            2 -> {
                val holder = holder as PersonalEquipmentViewHolder
                val personalEquipment = (items as List<PaymentInfo>)[position]
                val text = personalEquipment.label

                // The equipment label is the default text. A non-empty description is looked up as
                // a string resource named "LABEL_" plus the description, so "BIKE" looks up
                // LABEL_BIKE.
                var valueText = text
                if (hasText(personalEquipment.description)){
                    val key = "LABEL_" + personalEquipment.description
                    try {
                        valueText = getStringByName(holder.context, key)
                    } catch (ex: Resources.NotFoundException){
                        // No translation for this equipment: keep its raw name
                    }
                }
                holder.container.findViewById<PUITextViewSimpleBold>(R.id.personal_equipment_item_text).text = valueText

                // The starting quantity is holder.defaultQuantity when there are no categories.
                // Otherwise the category with the smallest amount gives amount divided by unit, so
                // amount 6 and unit 2 start at 3. The 0 fallback applies only if minByOrNull
                // yields null.
                val key = if (personalEquipment.categories.isEmpty()){
                    holder.defaultQuantity
                } else personalEquipment.categories.minByOrNull { it.amount }?.run {
                    amount.div(unit)
                    } ?: run {
                        val qty = 0
                        qty
                    }

                val containerContent = holder.container.findViewById<LinearLayout>(R.id.view_plus_or_minus_personal_equipments)
                val maxValue = personalEquipment.maxCount
                val id = personalEquipment.label

                // The picker is built with the container, the starting quantity, maxCount and the
                // label as its id. The result is not stored here.
                QuantityPicker(
                    holder.context,
                    containerContent,
                    0,
                    key,
                    maxValue,
                    id,
                    holder.listener
                )
            }
            3 -> {
                // The bounds check in isLast is evaluated first, so get(position + 1) is only read
                // when a next element exists. With four elements, position 3 gives false. An
                // element followed by a CHOICE gives true.
                val holder = holder as FormularViewHolder
                // Only an element followed by another element that is neither text nor phone gets the "done" action
                val isLast = !(position + 1 > this.itemCount - 1 ||
                        (this.items as Formular).items.get(position + 1).type == FormularElementType.TEXT ||
                        (this.items as Formular).items.get(position + 1).type == FormularElementType.PHONE
                        )
                val formularItem = (this.items as Formular).items[position] as FormularItem
                val isFirst = position == 0

                // Recycled holders still contain the previous element's view, so the container is
                // emptied before a new one is added.
                holder.itemView.findViewById<ConstraintLayout>(R.id.formular_item_vh).removeAllViews()
                val formularItemView = holder.itemView.findViewById<ConstraintLayout>(R.id.formular_item_vh)
                val itemContext = holder.itemView.context
                val itemReference = formularItem.value
                val formElement = when (formularItem.type) {
                    FormularElementType.PHONE -> {
                        // Phone and choice elements use a margin of 20 and text elements 30.
                        // isFirst lets setupMargins treat the top row differently.
                        FormularViewHolder.setupMargins(20, isFirst, itemContext, formularItemView)

                        formularItemView.removeAllViews()

                        PhoneNumberView(itemContext, formularItemView, holder.delegate).run {
                            // The item's value reference must be non-null and must hold a String
                            // here. Otherwise the `!!` or the cast throws.
                            phoneNumber = itemReference!!.get() as String
                            val view = this.view as View
                            // The watcher gets this item's value reference and the code 3. The
                            // validity listener gets the item's validity object, which must be
                            // non-null.
                            view.findViewById<EditText>(R.id.edt_phone_number)
                                .addTextChangedListener(FormatTextWatcher(itemReference, 3, this))
                            val validity = formularItem.isValid!!
                            view.findViewById<CountryCodePicker>(R.id.ccp_forms)
                                .setPhoneNumberValidityChangeListener(PhoneValidityListener(validity, 3, this))

                            // An item error is shown through the EditText's error. Without an
                            // error, the field keeps whatever error it already had.
                            formularItem.error?.let {
                                view.findViewById<EditText>(R.id.edt_phone_number)
                                    .let { editText -> editText.error = it}
                            }
                            // Only the element isLast marks gets the done action. Other elements
                            // keep the IME option from the layout.
                            view.findViewById<EditText>(R.id.edt_phone_number).apply {
                                if (isLast) {
                                    this.imeOptions = EditorInfo.IME_ACTION_DONE
                                }
                            }
                            view
                        }
                    }
                    FormularElementType.TEXT -> {
                        FormularViewHolder.setupMargins(30, isFirst, itemContext, formularItemView)

                        // Only an inputType exactly equal to TYPE_TEXT_VARIATION_PASSWORD (0x80)
                        // gets the password field. A combined value such as TYPE_CLASS_TEXT or
                        // TYPE_TEXT_VARIATION_PASSWORD (0x81) falls through to a plain
                        // TextInputField. A null inputType throws.
                        when(formularItem.inputType!!) {
                            InputType.TYPE_TEXT_VARIATION_PASSWORD -> {
                                // The same delegate callback is passed to the constructor and also
                                // assigned to valueChangeListener.
                                val onValueChanged = holder.delegate::formularElementValueDidChange
                                PasswordInputField(itemContext, null, onValueChanged).apply {
                                    valueChangeListener = onValueChanged
                                    setEditTextInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                    setTransformationMethod(PasswordTransformationMethod.getInstance())
                                    setCustomIcon(ContextCompat.getDrawable(context, R.drawable.ic_show_password))
                                    // The BooleanRef starts false and is owned only by this
                                    // field's icon listener, so it serves as that field's own
                                    // show/hide state.
                                    setOnClickIconListener(PasswordIconClickListener(this, 1, Ref.BooleanRef(). apply {
                                        element = false
                                    }))
                                    val textWatcher: TextWatcher = CustomTextWatcher(9, this)
                                    setCustomTextWatcher(textWatcher)
                                }
                            }
                            else -> TextInputField(itemContext, null, holder.delegate::formularElementValueDidChange)
                        }.run {
                            // The hint, reference and error are applied the same way to the result
                            // of either branch of the when.
                            hint = formularItem.hint
                            reference = itemReference!!
                            // With an error, the input block is marked hovered and the error text
                            // is made visible in the error colour. Without one, these views keep
                            // their inflated state, because every bind creates a new field.
                            formularItem.error?.let {
                                val formView = mView
                                formView.findViewById<ConstraintLayout>(R.id.block_text_input).isHovered = true
                                formView.findViewById<TextView>(R.id.tv_text_input_form_error).visibility = View.VISIBLE
                                formView.findViewById<TextView>(R.id.tv_text_input_form_error)
                                    .setTextColor(ContextCompat.getColor(context, R.color.c_vx_alert_error_color_1))
                                formView.findViewById<TextView>(R.id.tv_text_input_form_error).text = it
                            }
                            inputField.apply {
                                if (isLast) {
                                    this.imeOptions = EditorInfo.IME_ACTION_DONE
                                }
                            }
                            view
                        }
                    }
                    FormularElementType.CHOICE -> {
                        FormularViewHolder.setupMargins(20, isFirst, itemContext, formularItemView)
                        // A choice element builds its own view from the whole item and the
                        // delegate.
                        ChoiceElementView(itemContext, formularItemView, formularItem, holder.delegate)
                                .view as View
                    }
                }
                // Exactly one element view is added per bind, after the container was cleared.
                formularItemView.addView(formElement)
            }
            4 -> {
                val holder = holder as NavigationModeViewHolder
                val mode = (this.items as List<NavigationMode>)[position]
                val icon = mode.icon
                val itemView = holder.view
                itemView.findViewById<ImageView>(R.id.image_account_navigation_slider).setImageDrawable(icon)
                val name = mode.name
                itemView.findViewById<TextView>(R.id.label_account_navigation_slider).text = name

                // The code 6 tells the shared click listener that the click is a navigation-mode
                // selection. The holder and the mode are passed along.
                itemView.findViewById<ConstraintLayout>(R.id.view_account_navigation_slider)
                    .setOnClickListener(BoundClickListener(holder, 6, mode))
            }
            5 -> {
                val holder = holder as  RateViewHolder
                // Keys and values are copied to arrays in the LinkedHashMap's insertion order, so
                // the same index pairs them. With entries a to Driver and b to Vehicle, position 1
                // gives key b and title Vehicle.
                val keyValues = (this.listener as LinkedHashMap<String, String>).keys.toTypedArray()
                val key = keyValues[position]

                val valuesStringList = (this.listener as LinkedHashMap<*, String>).values.toTypedArray()
                val value = valuesStringList[position]

                // Setting the key tells the holder which field a rating change belongs to.
                holder.key = key

                val itemView = holder.container

                val rateTitle = Outlined.applyTextColor(
                    itemView,
                    R.color.c_vx_rate_title,
                    itemView.findViewById<TextView>(R.id.tv_rate_title),
                    R.id.tv_rate_title
                ) as TextView?
                applyTitleStyle(rateTitle)
                itemView.findViewById<TextView>(R.id.tv_rate_title).textSize = 16f
                itemView.findViewById<TextView>(R.id.tv_rate_title).text = value

                // Every bind resets the stars to 0, so a recycled row does not show another
                // field's rating. The holder itself then receives rating changes.
                itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar_grade).rating = 0.toFloat()
                itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar_grade).onRatingBarChangeListener = holder
            }
            6 -> {
                val holder = holder as CreditViewHolder
                // These one-element arrays supply the vararg arguments to formatText.
                val strings2 = arrayOfNulls<String>(1)
                val strings = arrayOfNulls<String>(1)
                val credit = (items as ArrayList<CreditPack>)[position]
                val itemView = holder.container
                itemView.findViewById<ConstraintLayout>(R.id.constraint_item_credits).isSelected = credit.enabled
                // The credit count goes through toInt before formatting, so it appears as a whole
                // number without a currency.
                strings[0] = formatAmount(credit.coordA.toInt().toString(), null)
                val amont = holder.context.getString(R.string.LABEL_NUMBER_CREDITS)
                itemView.findViewById<PUITextviewCard>(R.id.tv_item_credits_value).text =
                    formatText(amont, *strings)
                // Only the price uses the holder's currency. The saving is formatted with a null
                // currency.
                itemView.findViewById<PUITextviewCard>(R.id.tv_items_credits_amount).text =
                    formatAmount(credit.coordB.toString(), holder.currency)
                strings2[0] = formatAmount(credit.coordC.toString(), null)
                val economy = holder.context.getString(R.string.LABEL_ECONOMY)
                itemView.findViewById<PUITextviewLabel>(R.id.tv_item_credits_economy).text =
                    formatText(economy, *strings2)
                // This listener takes the credit first and the holder last, the reverse of the
                // other BoundClickListener uses, with the code 20.
                itemView.findViewById<ConstraintLayout>(R.id.constraint_item_credits)
                    .setOnClickListener(BoundClickListener(credit, 20, holder))
            }
            7 -> {
                val holder = holder as PaymentCardViewHolder
                val paymentCard = (items as List<PaymentMethod2>)[position]
                val paymentMethodName = paymentCard.name
                val paymentMethodType = paymentCard.type
                val paymentCardDescription = paymentCard.brand

                val itemView = holder.container
                // A card (type 1) with an empty name is titled with its formatted brand. Any other
                // case shows the name, even if it is empty.
                if (paymentMethodName.isEmpty() && paymentMethodType == 1) {
                    itemView.findViewById<TextView>(R.id.pui_button_account_credit_card_title).text =
                        formatLabel(paymentCardDescription)
                } else {
                    itemView.findViewById<TextView>(R.id.pui_button_account_credit_card_title).text = paymentMethodName
                }

                val paymentMethodExpireDate = paymentCard.last4
                val resources = holder.context

                // Type 1 shows the brand with last4, a brand icon and the expiry. Type 2 shows
                // country, asterisks and last4, and hides the icon and expiry. Other types set
                // none of these views.
                if (paymentMethodType == 1) {
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_subtitle).text =
                        "$paymentCardDescription ($paymentMethodExpireDate)"
                    val buttons = CardBrand.values()
                    val resultButton = ArrayList<CardBrand>()

                    // The brand's icon is taken from the first CardType whose brandName equals the
                    // card's brand string.
                    for (button in buttons) {
                        if (button.brandName == paymentCardDescription) {
                            resultButton.add(button)
                        }
                    }

                     val cardIcon = resultButton[0]

                    itemView.findViewById<View>(R.id.view_card_info).findViewById<ImageView>(R.id.image_account_credit_card).setImageDrawable(
                        resources.getDrawable(cardIcon.iconRes)
                    )
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<ImageView>(R.id.image_account_credit_card).visibility =
                        View.VISIBLE

                    val expireLabel = resources.getString(R.string.LABEL_EXPIRE_AT)
                    // The month is padded to two digits and the year is printed as stored, so
                    // month 7 prints as 07 before the slash.
                    val expire = String.format("%02d/%d", paymentCard.expMonth, paymentCard.expYear)

                    itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.tv_card_expire_date).text =
                        "$expireLabel $expire"
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.tv_card_expire_date).visibility =
                        View.VISIBLE
                } else if (paymentMethodType == 2){
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_subtitle).text =
                            "${paymentCard.country}***${paymentMethodExpireDate}"
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<ImageView>(R.id.image_account_credit_card).visibility =
                            View.GONE
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.tv_card_expire_date).visibility =
                            View.GONE
                }

                // A default card's toggle is checked and disabled, so it cannot be unchecked from
                // the row. Other cards keep an enabled toggle.
                itemView.findViewById<View>(R.id.view_card_info).findViewById<PUIButtonToggle>(R.id.check_favorite).setChecked(paymentCard.isDefault)

                if (itemView.findViewById<PUIButtonToggle>(R.id.check_favorite).checked) {
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<PUIButtonToggle>(R.id.check_favorite).isEnabled = false
                } else {
                    itemView.findViewById<View>(R.id.view_card_info).findViewById<PUIButtonToggle>(R.id.check_favorite).isEnabled = true
                }


                // Only a change to checked calls onSetDefaultCard with this row's card. Unchecking
                // does nothing.
                itemView.findViewById<View>(R.id.view_card_info).findViewById<PUIButtonToggle>(R.id.check_favorite)
                        .setOnCheckedListener { checked -> if (checked) holder.listener.onSetDefaultCard(paymentCard) }

                // The title and subtitle styling is applied in code on every bind, overriding the
                // layout values.
                itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_title).typeface = Typeface.DEFAULT_BOLD
                itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_title).textSize = 18F
                itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_title).setTextColor(
                    ContextCompat.getColor(resources, R.color.c_vx_dark_grey_clg_2))

                itemView.findViewById<View>(R.id.view_card_info).findViewById<TextView>(R.id.pui_button_account_credit_card_subtitle).textSize = 16F
                // The red action button reads remove for cards and delete for type 2. Other types
                // keep the previous text.
                if (paymentMethodType == 1) {
                    itemView.findViewById<PUIButtonSecondary>(R.id.pui_button_add_credit_card).text = resources.getString(R.string.LABEL_REMOVE_CREDIT_CARD)
                } else if (paymentMethodType == 2) {
                    itemView.findViewById<PUIButtonSecondary>(R.id.pui_button_add_credit_card).text = resources.getString(R.string.LABEL_DELETE_CREDIT_CARD)
                }

                itemView.findViewById<PUIButtonSecondary>(R.id.pui_button_add_credit_card).setTextColor(
                    ContextCompat.getColor(resources, R.color.c_vx_alert_error_color_1))

                // The code 23 marks the click as a removal request for this payment method.
                itemView.findViewById<PUIButtonSecondary>(R.id.pui_button_add_credit_card)
                        .setOnClickListener(BoundClickListener(holder, 23, paymentCard))
            }
            8 -> {
                val holder = holder as ProfileItemViewHolder
                val profile = this.items as Profile

                // Row 0 shows the home favourite and any other position shows the office
                // favourite. With the fixed count of two, that is only row 1.
                if(position == 0){
                    holder.bindFavorite(profile.home, position)
                } else {
                    holder.bindFavorite(profile.office, position)
                }
            }
            else -> {
                val holder = holder as HistoryRideViewHolder
                val historyRide = (this.items as List<Route>)[position]

                val itemView = holder.rootView
                itemView.findViewById<TextView>(R.id.tv_item_route_2_origin).text =
                    historyRide.origin.name
                // Origin and destination icons are set as left compound drawables with
                // margin_small padding, so the icon sits before each name.
                itemView.findViewById<TextView>(R.id.tv_item_route_2_origin).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.vx_ic_ride
                    ), null, null, null
                )
                itemView.findViewById<TextView>(R.id.tv_item_route_2_origin).compoundDrawablePadding =
                    itemView.resources.getDimensionPixelOffset(R.dimen.margin_small)
                itemView.findViewById<TextView>(R.id.tv_item_route_2_destination).text =
                    historyRide.destination.name
                itemView.findViewById<TextView>(R.id.tv_item_route_2_destination).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.vx_ic_ride_destination
                    ), null, null, null
                )
                itemView.findViewById<TextView>(R.id.tv_item_route_2_destination).compoundDrawablePadding =
                    itemView.resources.getDimensionPixelOffset(R.dimen.margin_small)
                // The code 2 tells the click listener that this is an add-to-favourites action for
                // the ride at this position.
                itemView.findViewById<PUIButtonIconPrimary>(R.id.vx_favorites_add_to_favorite_item)
                    .setOnClickListener(HistoryRideClickListener(holder, historyRide, position, 2))
            }
        }
    }
}
