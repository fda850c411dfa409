/*
 * Runs the screen with the navigation drawer and decides which node opens first. onCreate calls
 * initialize to build the toolbar, drawer toggle, menu list and account and territory panels, and
 * then routes the intent. Deep-link data in the extras is handled first, then a named navigation
 * target, and otherwise openStartPage. buildMenuItems filters the menu node ids by login state and
 * payment settings, and onValue pushes later balances into the adapter. Menu selection, back
 * handling and deselectOthers all work on the adapter's holders so that one row stays highlighted.
 * View lookups go through findCachedView, which keeps found views in viewCache.
 */
package io.ralbetia.padamvx

import app.account.AccountPanel
import androidx.appcompat.app.AlertDialog
import app.analytics.AnalyticsTracker
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stripe.android.view.h_2
import androidx.core.content.res.ResourcesCompat
import app.dispatch.DispatchLambda
import app.subscribers.DoubleSubscriber
import app.events.EventSubscriber
import app.screen.BaseActivity
import app.theme.resolveColor
import app.theme.tintNavigationIcon
import compat.ColorCompat
import compat.DrawableUtils
import app.home.map.HomeMapFragment
import debugsettings.DialogConfirmListener
import app.ui.servers.SignUpListener
import navigation.NavigationMenuAdapter
import navigation.NavigationMenuListener
import app.screen.MenuLabels
import navigation.NavigationDrawerToggle
import app.screen.NavigationItem
import navigation.NavigationTargets
import navigator.TopNavigator
import app.registry.ServiceLocator
import app.layout.HashUtils
import app.settings2.Territory
import app.sheet.BookingCallback
import startup.PaymentConfigProvider
import app.core3.CompositeDoubleSubscriber
import app.territory.TerritoryManager
import app.trip.search.SearchState
import app.util.AppUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class MainActivity : BaseActivity(), NavigationMenuListener, SignUpListener,
    DoubleSubscriber, TopNavigator, BookingCallback, EventSubscriber {
    /**
     * Holds views already found, keyed by resource id. Only findCachedView fills it and nothing
     * here clears it, so a cached view stays for the life of the activity.
     */
    val viewCache = LinkedHashMap<Int, View>()
    var headerBlock: AccountPanel? = null
    val simpleName: String = javaClass.simpleName
    /**
     * Used as the screen name each time selectMenuItem sends a tap to AnalyticsTracker.track.
     */
    val analyticsTag = HashUtils.screenName(7)

    /**
     * Assigned in initialize. onValue, handleBackNavigation and deselectOthers read it, so they
     * must run after initialize, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mMenuNavigationAdapter: NavigationMenuAdapter
    /**
     * Cleared and refilled by buildMenuItems. When the Home_MAP node is found it is always the
     * first entry.
     */
    val menuNodes = ArrayList<NavigationItem>()
    /**
     * Set only in initialize when there are several territories, or in onTerritoryChanged.
     * onResume updates its area name only when it is non-null.
     */
    var currentTerritoryBlock: AccountPanel? = null
    override val pageName: String = ""
    val fragmentContainerId: Int = 2131296822

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Read fresh from the intent on each access. It is null when the extra is missing or is not a
     * HashMap.
     */
    val extraHashMap: HashMap<*, *>?
        get() = intent.getSerializableExtra("extra-hashmap") as? HashMap<*, *>

    /**
     * onCreate must call this first, because it calls super.onCreate itself. Order matters here:
     * setSupportActionBar must run before setupToolbar reads supportActionBar, and buildMenuItems
     * must fill menuNodes before the adapter is created from it.
     */
    fun initialize(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity, wrapped, as the config store's subscriber. onValue is this
        // class's DoubleSubscriber callback.
        ServiceLocator.getConfigStore().subscriber = CompositeDoubleSubscriber(this)
        setContentView(2131492908)

        title = MenuLabels.label(this, pageName)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(resolveColor(ColorCompat.getColor(this, 2131034177)))

        val headerLayout = findCachedView(R.id.block_header) as ConstraintLayout
        headerBlock = AccountPanel(this, headerLayout, this)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        setupToolbar()
        buildMenuItems()

        val menuItems = menuNodes
        // The current balance seeds the adapter. Later values replace it through onValue.
        val creditBalance = ServiceLocator.getConfigStore().balance
        val menuAdapter =
            NavigationMenuAdapter(this, menuItems, this, creditBalance)
        this.mMenuNavigationAdapter = menuAdapter
        (findCachedView(2131296565) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findCachedView(2131296565) as RecyclerView).adapter = mMenuNavigationAdapter

        val toolbarReference = findCachedView(R.id.toolbar) as Toolbar
        val toggle = NavigationDrawerToggle(this, drawerLayout, toolbarReference)

        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle)

        // The indicator and its description follow whether the start drawer is open.
        toggle.syncState()

        // With several territories, the territory block is shown with the current area name and
        // its image hidden. With one or none, the whole block is gone and currentTerritoryBlock
        // stays null.
        if (AppUtils.hasSeveral(TerritoryManager.territories)) {
            val territoryLayout = findCachedView(R.id.block_current_territory) as ConstraintLayout
            AppUtils.show(territoryLayout)
            val territoryName = TerritoryManager.current.geography.areaName
            val layout2 = findCachedView(R.id.block_current_territory_info) as ConstraintLayout
            val currAccountPanel = AccountPanel(this, layout2, territoryName, this)
            currentTerritoryBlock = currAccountPanel
            AppUtils.setGone(currAccountPanel.view.findViewById<ImageView>(R.id.imageview_current_territory))
        } else {
            val tView = findCachedView(R.id.block_current_territory) as ConstraintLayout
            AppUtils.setGone(tView)
        }

        val v = "v2.30.37.154"
        (findCachedView(2131297924) as TextView).text = v
        (findCachedView(2131297924) as TextView).typeface = ResourcesCompat.getFont(this, 2131230720)

        // removeAllViews before addView leaves exactly one child in the debug block. INVISIBLE,
        // unlike GONE, keeps the space that child takes in the layout.
        val container = findCachedView(R.id.block_debug_settings) as LinearLayout
        val bannerView = LayoutInflater.from(this).inflate(2131493023, container, false)
        container.removeAllViews()
        container.addView(bannerView)
        bannerView.visibility = View.INVISIBLE

        // After this registration, a territory change reaches onTerritoryChanged, which rebuilds
        // the territory panel.
        TerritoryManager.register(this)
    }

    /**
     * Builds the list with Home_MAP first, then each id from PaymentConfigProvider.menuIds whose
     * node is a NavigationItem. Ids containing RIDES or WALLET are dropped when no one is logged
     * in. WALLET ids are also dropped when payment is off, or when both stripe and credit are off.
     * Example: a logged-in user in a territory with payment on but stripe and credit off loses
     * only the WALLET entries.
     */
    fun buildMenuItems() {
        menuNodes.clear()
        val home = MenuLabels.findNode("Home_MAP")
        (home as? NavigationItem)?.let { menuNodes.add(it) }

        val ids = PaymentConfigProvider.menuIds
        for (id in ids) {
            val node = MenuLabels.findNode(id)
            if (node is NavigationItem) {
                menuNodes.add(node)
                // contains with ignoreCase false is case-sensitive, so an id spelled with
                // lowercase "wallet" is kept.
                if (!ServiceLocator.getUserSession().isLoggedIn() && (id.contains("RIDES", false) || id.contains("WALLET", false)))
                    menuNodes.remove(node)
                val currentConfig = TerritoryManager.current
                if ((!currentConfig.payment.enabled || (!currentConfig.payment.stripe.enabled && !currentConfig.payment.credit.isEnabled())) &&
                    id.contains("WALLET", false)
                )
                    menuNodes.remove(node)
            }
        }
    }

    override fun onSignInCompleted() {
        AppUtils.openHomeScreen(this)
    }

    override fun onSignUpCompleted() {
        AppUtils.openHomeScreen(this)
    }

    override fun onDialogDismissed() {}

    /**
     * The !! throws if Home_MAP is not a known node. Analytics setup finishes before navigation,
     * so the first screen's events already carry the brand and territory.
     */
    fun openStartPage() {
        val startNode = MenuLabels.findNode("Home_MAP")!!
        title = MenuLabels.label(this, startNode.name)

        // Analytics is optional. When none is registered, only the title is set and the navigation
        // runs.
        val brand = ServiceLocator.analytics
        if (brand != null) {
            brand.brandIdentity = "Marquee"
            val currentPrefs = brand.trackers
            currentPrefs.forEach { it.brandIdentity = "Marquee" }

            TerritoryManager.register(brand)
            // Each tracker gets the territory key only once a key is set, and its brand identity
            // is copied again from the parent at the same time.
            if (!TerritoryManager.current.isKeyEmpty) {
                val territoryIdentity = TerritoryManager.current.key
                for (element in currentPrefs) {
                    val defaultBrand = brand.brandIdentity
                    element.territoryIdentity = territoryIdentity
                    element.brandIdentity = defaultBrand
                }
            }
        }

        // Precedence is sign-in first, when booking is disabled and no one is logged in. Next
        // comes territory selection when hasSeveral holds and no territory key is set. Otherwise the
        // start node opens with the intent's extras.
        if (!TerritoryManager.current.booking.enabled && !ServiceLocator.getUserSession().isLoggedIn()) {
            AppUtils.navigateToNode(this, MenuLabels.signInNode, null)
        } else if (AppUtils.hasSeveral(TerritoryManager.territories) && TerritoryManager.current.isKeyEmpty) {
            AppUtils.navigateToNode(this, MenuLabels.territoryNode, null)
        } else {
            AppUtils.navigateToNode(this, startNode, extraHashMap)
        }
    }

    /**
     * Uses the drawer icon as the home-as-up indicator, tinted with the same resolved colour as
     * the toolbar title. The !! calls assume setSupportActionBar has already run in initialize.
     */
    fun setupToolbar() {
        val navIcon = DrawableUtils.getDrawable(
            this,
            2131165753
        )!!

        val white = resolveColor(ColorCompat.getColor(this, 2131034177))
        tintNavigationIcon(white, this, navIcon)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(navIcon)
    }

    /**
     * Reached on back when the home map is not showing. An open start drawer is simply closed.
     * Otherwise, if a menu row is selected or the title equals the root node's label, the first
     * row is bolded, selected and opened through selectMenuItem at INITIAL_INDEX. Only when
     * neither holds does finishAffinity end the task. Example: on the rides screen with its row
     * selected, back returns to the first entry and does not exit.
     */
    fun handleBackNavigation() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(Gravity.START))
            closeDrawer()
        else {
            var selectedItem: NavigationItem? = null
            for (holder in mMenuNavigationAdapter.holders) {
                if (holder.container.isSelected) {
                    selectedItem = holder.node
                    break
                }
            }

            if (selectedItem != null || title == MenuLabels.label(
                    this,
                    MenuLabels.rootNode.key
                )
            ) {
                val adapter = mMenuNavigationAdapter
                val holders = adapter.holders
                // With no bound holders nothing happens, and the activity stays open.
                if (holders.isNotEmpty()) {
                    val menuItem = holders.first().node
                    val container = holders.first().container
                    AppUtils.setBold(
                        container
                            .findViewById<TextView>(R.id.tv_menu_navigation_item)
                    )
                    container.isSelected = true
                    (adapter.listener as MainActivity).selectMenuItem(
                        menuItem,
                        INITIAL_INDEX,
                        adapter.context.getString(R.string.BOOK_A_RIDE)
                    )
                }
            } else {
                finishAffinity()
            }
        }
    }

    override val name: String
        get() = pageName

    /**
     * Clears the selection and bold type on each bound holder whose adapter position differs from
     * position. The row at position keeps whatever its caller set.
     */
    fun deselectOthers(position: Int) {
        for (holder in mMenuNavigationAdapter.holders) {
            if (holder.bindingAdapterPosition != position) {
                val container = holder.container
                container.isSelected = false
                container.findViewById<TextView>(R.id.tv_menu_navigation_item).typeface = Typeface.DEFAULT
            }
        }
    }

    fun closeDrawer() {
        (findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawers()
    }

    /**
     * notifyDataSetChanged rebinds every row, so any row that shows the balance picks up the new
     * value.
     */
    override fun onValue(creditBalance: Double) {
        mMenuNavigationAdapter.credits = creditBalance
        mMenuNavigationAdapter.notifyDataSetChanged()
    }

    override fun navigateToHome() {
        AppUtils.navigateToNode(this, MenuLabels.homeNode, null)
    }

    /**
     * Builds a new panel over the info layout and replaces currentTerritoryBlock. It does not
     * change the visibility of the outer territory block.
     */
    override fun onTerritoryChanged(
        territoryName: String,
        currentTerritoryParameters: Territory
    ) {
        val headerLayout = findCachedView(R.id.block_current_territory_info) as ConstraintLayout
        val currAccountPanel =
            AccountPanel(this, headerLayout, territoryName, this)
        currentTerritoryBlock = currAccountPanel
        AppUtils.setGone(currAccountPanel.view.findViewById<ImageView>(R.id.imageview_current_territory))
    }


    /**
     * Returns the cached view when there is one. Otherwise it calls findViewById and caches a
     * non-null result. A missing view returns null, is not cached, and is searched for again on
     * the next call.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            } else {
                return null
            }
        }
        return view
    }

    /**
     * Drawer taps and back navigation both end here. The tap is logged with the given title when
     * analytics exists, the title is set from the node key, other rows are cleared, the drawer
     * closes, and the node opens with no extras.
     */
    override fun selectMenuItem(
        navigationItem: NavigationItem,
        position: Int,
        title: String?
    ) {
        val currentPrefs = ServiceLocator.analytics
        if (currentPrefs != null) {
            AnalyticsTracker.track(currentPrefs, analyticsTag, title)
        }
        this.title = MenuLabels.label(this, navigationItem.key)
        deselectOthers(position)
        closeDrawer()
        AppUtils.navigateToNode(this, navigationItem, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(fragmentContainerId)
        if (currentFragment is HomeMapFragment) {
            if (currentFragment.state == SearchState.INITIAL) {
                currentFragment.requireActivity().finishAffinity()
                val brandSettings = ServiceLocator.analytics
                if (brandSettings != null) {
                    val leave = currentFragment.getString(R.string.BACK)
                    AnalyticsTracker.track(
                        brandSettings,
                        currentFragment.screenName,
                        leave
                    )
                }
            } else {
                currentFragment.onBackPressedState()
            }
        } else handleBackNavigation()
    }

    // UI Logic execution

    override fun onCreate(savedInstanceState: Bundle?) {
        // Routing order is deep-link data first, then extra-navigation-data, then openStartPage.
        // isHandled is true whenever deep-link data is present, even when it only led to a dialog.
        initialize(savedInstanceState)

        // Kept as a weak reference so this shared holder does not stop a finished activity from
        // being garbage-collected.
        AppUtils.currentActivity = WeakReference(this)

        val extras = extraHashMap
        val isHandled = if (extras != null && extras["extra-deeplink-data"] is HashMap<*, *>) {

            val deepLinkDataMap = extras["extra-deeplink-data"] as HashMap<*, *>

            // A deeplink_error takes precedence: it is shown as a toast, the start page opens, and
            // territory handling is skipped.
            val errorMessage = deepLinkDataMap["deeplink_error"] as? String
            val deepLinkTerritoryKey = deepLinkDataMap["territory"] as? String

            val deepLinkRouted = if (errorMessage != null) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
                openStartPage()
                true
            } else false

            if (!deepLinkRouted) {
                val processStandardRouting = DispatchLambda(27, this)

                // routingResult is null only when the link names no territory, and then standard
                // routing runs below. The dialog branch yields the dialog, and the other branch
                // yields Unit after invoking the routine itself, so it never runs twice.
                val routingResult: Any? = if (deepLinkTerritoryKey == null) null
                else {
                    // Example: the current key is A, the link's key is B, and the territories are
                    // A and B. B is known but not current, so the user is asked before anything
                    // routes.
                    val containsTerritory = TerritoryManager.current.key != deepLinkTerritoryKey &&
                            TerritoryManager.territories.map { it.key }.contains(deepLinkTerritoryKey)

                    if (containsTerritory) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(getString(2131886534))
                        builder.setMessage(getString(2131886628))

                        // Declining the switch runs the standard routing with the territory
                        // unchanged.
                        builder.setNegativeButton(
                            getString(2131886165),
                            DialogConfirmListener({ processStandardRouting.invoke() }, 2)
                        )

                        builder.setPositiveButton(
                            getString(2131886211),
                            h_2(deepLinkTerritoryKey, 2, processStandardRouting)
                        )

                        builder.show()
                    } else {
                        // Only a key that matches no territory shows the error dialog. A key equal
                        // to the current one goes straight to standard routing, and both paths
                        // route the same way afterwards.
                        if (TerritoryManager.current.key != deepLinkTerritoryKey &&
                            TerritoryManager.territories.map { it.key }.contains(deepLinkTerritoryKey).not()
                        ) {
                            AppUtils.showErrorDialog(
                                this,
                                getString(2131886284),
                                null,
                                getString(R.string.ACTION_OK),
                                null,
                                null
                            )
                            processStandardRouting.invoke()
                        } else {
                            processStandardRouting.invoke()
                        }
                        Unit
                    }
                }

                if (routingResult == null) {
                    processStandardRouting.invoke()
                }
            }

            true
        } else false

        // Without deep-link data, extra-navigation-data may name the rides list or the current
        // ride. Any other value, or no extras at all, opens the start page.
        if (!isHandled) {
            val routingExtras = extraHashMap
            val isRouted = if (routingExtras != null) {
                val routingKey = routingExtras["extra-navigation-data"] as? String
                val targetNode = when (routingKey) {
                    "Menu_RIDES" -> NavigationTargets.rides
                    "Activity_CURRENTRIDE" -> NavigationTargets.currentRide
                    else -> null
                }

                if (targetNode != null) {
                    AppUtils.navigateToDeepNode(this, targetNode, routingExtras, false)
                    true
                } else false
            } else false

            if (!isRouted) openStartPage()
        }
    }

    override fun onResume() {
        // With a single territory this is null, so nothing is refreshed.
        currentTerritoryBlock?.setTerritory(TerritoryManager.current.geography.areaName)
        // The drawer header shows the profile as it is now (it may have been edited meanwhile).
        headerBlock?.bindAccountState()
        super.onResume()
    }

}
