package app.screen

import android.content.Context
import app.account.EditAccountFragment
import app.bookings.history.CancelledBookingsFragment
import app.bookings.history.PastBookingsFragment
import app.bookings.history.RidesTabsFragment
import app.bookings.history.UpcomingRidesFragment
import app.home.map.HomeMapFragment
import app.passticket.PassFragment
import app.ride.BookingDetailsFragment
import app.ui2.ContactUsFragment
import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.SplashActivity
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.bookingsearch.dateandtime.SearchDateTimePickerActivity
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.bookingsearch.personalequipments.PersonalItemsActivity
import io.ralbetia.padamvx.bookingsearch.seats.SeatActivity
import io.ralbetia.padamvx.contact.ContactFeedbackActivity
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import io.ralbetia.padamvx.userinfo.signup.SignUpActivity
import io.ralbetia.padamvx.utils.ActivityContainer
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact.EditUserNotifyContactActivity
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import io.ralbetia.padamvx.rideinfo.paymentinvoice.BookingPaymentInvoiceActivity
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity
import io.ralbetia.padamvx.wallet.WalletFragment
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.CreditCardAddWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.SepaAddWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.manage.CreditCardManageWalletActivity
import io.ralbetia.padamvx.wallet.user_payment_method.manage.SepaManageWalletActivity

/**
 * Registry of the app's screen nodes: each node name maps to the Activity or Fragment that shows it,
 * and to its label.
 */
object MenuLabels {

    /** The home map, first entry of the drawer menu. */
    val HOME = NavigationItem(HomeMapFragment::class.java, "Home_MAP", R.string.BOOK_A_RIDE, R.drawable.ic_pin_color)
    val RIDES = NavigationItem(RidesTabsFragment::class.java, "Menu_RIDES", R.string.LABEL_MY_BOOKINGS_MANAGEMENT, R.drawable.vx_ic_ride)
    val CONTACT = NavigationItem(ContactUsFragment::class.java, "Menu_CONTACT", R.string.label_contact_us, R.drawable.ic_f_contact)
    /** The wallet: credits, saved cards and bank accounts, the pass. */
    val WALLET = NavigationItem(WalletFragment::class.java, "Menu_WALLET", R.string.vaultPaymentMethod, R.drawable.img_wallet_cr)

    /** The tabs of the rides screen. */
    val UPCOMING_RIDES = NavigationItem(UpcomingRidesFragment::class.java, "Fragment_UPCOMING_RIDES", R.string.label_tab_upcoming_rides)
    val PAST_RIDES = NavigationItem(PastBookingsFragment::class.java, "Fragment_PAST_RIDES", R.string.label_tab_past_rides)
    val CANCELLED_RIDES = NavigationItem(CancelledBookingsFragment::class.java, "Fragment_CANCELLED_RIDES", R.string.label_tab_cancelled_rides)

    /** The signed-in customer's account overview, opened from the drawer header. */
    val ACCOUNT = NavigationItem(EditAccountFragment::class.java, "Fragment_ACCOUNT", R.string.label_my_account)
    val homeNode = ACCOUNT
    /** The customer's passes and offers. */
    val OFFERS = FragmentPageByClass(PassFragment::class.java, "Fragment_OFFERS")
    /** Where a screen that failed to load its content goes back to: the home map. */
    val ERROR_DESTINATION: Page = HOME
    /**
     * The node a signed-in user's screens report to on refresh: it names the state and opens no
     * screen.
     */
    val LOGGED_IN_NODE: Page = object : Page {
        override val name = "LOGGED_IN"
    }

    /** The node of the whole drawer menu: its title is the home map's. */
    val rootNode: Page = HOME

    /** The app's entry screen, which loads the configuration before opening [mainNode]. */
    val launcher = PageIntent(SplashActivity::class.java, "Activity_SPLASH")
    /** The drawer activity. */
    val mainNode = PageIntent(MainActivity::class.java, "")
    val home = mainNode
    val signInNode = PageIntent(SignInActivity::class.java, "Activity_SIGN_IN")
    val SIGN_UP = PageIntent(SignUpActivity::class.java, "Activity_SIGN_UP")
    val territoryNode = PageIntent(TerritorySelectionActivity::class.java, "Activty_TERRITORY_SELECTION")
    val TERRITORY_SELECTION = territoryNode
    /** Shows any fragment, given by class in "extra-fragment-class", under the title "extra-title". */
    val GENERIC = PageIntent(ActivityContainer::class.java, "Activity_CONTAINER")
    val currentRide = PageIntent(UpcomingRideActivity::class.java, "Activity_CURRENTRIDE")
    val SEARCH = PageIntent(SearchAutocompleteActivity::class.java, "Activity_AUTOCOMPLETE")
    val DATE_TIME = PageIntent(SearchDateTimePickerActivity::class.java, "Activity_DATE_SELECTION")
    val PERSONAL_ITEMS = PageIntent(PersonalItemsActivity::class.java, "Activity_PERSONAL_ITEMS_SELECTION")
    val PASSENGERS = PageIntent(SeatActivity::class.java, "Activity_SEATS_SELECTION")
    /** The home map's display settings (whether the stops are shown). */
    val MAP_SETTINGS = PageIntent(io.ralbetia.padamvx.bookingsearch.mapsettings.MapSettingsActivity::class.java, "Activity_MAP_SETTINGS")
    /** The propositions of a multi-date search. */
    val SEARCH_RESULTS = PageIntent(MultidatePropositionsActivity::class.java, "Fragment_MULTIDATE_PROPOSITIONS")
    /** Validates a booking whose rides are all free. */
    val FREE_BOOKING = PageIntent(FreeRideActivity::class.java, "Activity_FREE_BOOKING")
    /** Pays for and validates a booking, with the search's propositions. */
    val PAID_BOOKING = PageIntent(VelbeBexActivity::class.java, VelbeBexActivity.SCREEN_NAME)
    /** Missing search parameters (the passengers) are asked before booking. */
    val PARAMETERS: Page get() = PASSENGERS
    val contactUs = PageIntent(ContactFeedbackActivity::class.java, "Activity_CONTACT_FEEDBACK")
    /** Help during a ride: the contact form. */
    val HELP: Page get() = contactUs
    /** A web page given by "extra-url", under the title "extra-page-title". */
    val contactDetail = PageIntent(HelpWebviewActivity::class.java, "Activity_HELP_WEBVIEW")
    val resetPassword = PageIntent(ResetPasswordActivity::class.java, "Activity_RESET_PASSWORD")
    val DEBUG_SETTINGS = PageIntent(io.ralbetia.padamvx.debug_settings.DebugSettingsActivity::class.java, "Activity_DEBUG_SETTINGS")
    /** An in-app message, full page. */
    val NOTIFICATION_FULL_PAGE = PageIntent(io.ralbetia.padamvx.utils.views.inappbanner.NotificationFullPageActivity::class.java, "Activity_NOTIFICATION_FULL_PAGE")
    /** The debug settings' "SERVER SETTINGS" entry. */
    val DEBUG_ENTRY = PageIntent(io.ralbetia.padamvx.server_settings.ServerSettingsActivity::class.java, "Activity_SERVER_SETTINGS")
    val EDIT_INFO = PageIntent(EditUserInfoActivity::class.java, "Activity_EDIT_USER_INFO")
    val EDIT_PHONE = PageIntent(EditUserPhoneActivity::class.java, "Activity_EDIT_PHONE")
    val EDIT_PASSWORD = PageIntent(EditUserPasswordActivity::class.java, "Activity_EDIT_USER_PASSWORD")
    val EDIT_FAVORITE = PageIntent(EditUserFavoritesActivity::class.java, "Activity_EDIT_FAVORITE")
    val EDIT_NOTIFICATIONS = PageIntent(NotificationSettingsActivity::class.java, "Activity_NOTIFICATION_SETTINGS")
    val EDIT_CONTACT = PageIntent(EditUserContactActivity::class.java, "Activity_EDIT_USER_CONTACT")
    val EDIT_DATA = PageIntent(ManageUserDataActivity::class.java, "Activity_EDIT_USER_DATA")
    /** Pays for the credits pack given in "extra-credits-pack". */
    val CREDITS_PAY = PageIntent(CreditsShopPayActivity::class.java, "Activity_SHOP_CREDITS_PAY")
    /** The credit packs on sale. */
    val SHOP_CREDITS = PageIntent(CreditsShopActivity::class.java, "Activity_SHOP_CREDITS")
    val ADD_CARD = PageIntent(CreditCardAddWalletActivity::class.java, "Activity_ADD_CB")
    val ADD_SEPA = PageIntent(SepaAddWalletActivity::class.java, "Activity_ADD_SEPA")
    val MANAGE_CARDS = PageIntent(CreditCardManageWalletActivity::class.java, "Activity_MANAGE_CB")
    val MANAGE_SEPA = PageIntent(SepaManageWalletActivity::class.java, "Activity_MANAGE_SEPA")
    /** The payment details of the booking given in "extra-booking". */
    val PAYMENT_DETAILS = PageIntent(BookingPaymentInvoiceActivity::class.java, "ACTIVITY_BOOKING_PAYMENTINVOICE")
    val EDIT_NOTIFY_CONTACT = PageIntent(EditUserNotifyContactActivity::class.java, "Activity_EDIT_USER_NOTIFY_CONTACT")
    val FORGOT_PASSWORD = PageIntent(ForgotPasswordActivity::class.java, "Activity_FORGOT_PASSWORD")
    /** Moves the booking given in "extra-booking" to another date. */
    val EDIT_DATE = PageIntent(ChangeBookingDateSearchActivity::class.java, "Activity_MODIFY_BOOKING")
    val EDIT_BOOKING: Page get() = EDIT_DATE
    /** An upcoming booking, given as JSON in "extra-booking". */
    val BOOKING_DETAILS = currentRide
    /**
     * A past or cancelled booking ("extra-booking-details"), shown by the fragment node named in
     * "extra-fragment-name".
     */
    val BOOKING_DETAIL = PageIntent(RideDetailsActivity::class.java, "ACTIVITY_DETAILRIDE")
    /** With no territory loaded, the app starts over from the launcher, which loads them. */
    val NO_DATA: Page get() = launcher

    val nodes: List<Page> = listOf(
        HOME, RIDES, CONTACT, ACCOUNT, OFFERS, UPCOMING_RIDES, PAST_RIDES, CANCELLED_RIDES, launcher, mainNode, signInNode, SIGN_UP, territoryNode, GENERIC, currentRide,
        SEARCH, DATE_TIME, PERSONAL_ITEMS, PASSENGERS, SEARCH_RESULTS, contactUs, contactDetail, resetPassword, DEBUG_ENTRY, DEBUG_SETTINGS, NOTIFICATION_FULL_PAGE,
        EDIT_INFO, EDIT_PHONE, EDIT_PASSWORD, EDIT_FAVORITE, EDIT_NOTIFICATIONS, EDIT_CONTACT, EDIT_DATA, CREDITS_PAY,
        PAYMENT_DETAILS, EDIT_NOTIFY_CONTACT, FORGOT_PASSWORD, EDIT_DATE, BOOKING_DETAIL, FREE_BOOKING, PAID_BOOKING,
        MAP_SETTINGS,
        WALLET, SHOP_CREDITS, ADD_CARD, ADD_SEPA, MANAGE_CARDS, MANAGE_SEPA,
        PageIntent(io.ralbetia.padamvx.phoneverification.ValidatePhoneActivity::class.java, "Activity_VALIDATE_PHONE"),
        FragmentPageByClass(BookingDetailsFragment::class.java, "Fragment_PAST_DETAIL_RIDE"),
        FragmentPageByClass(cancellation.BookingCancellationFragment::class.java, "Fragment_CANCELLED_DETAIL_RIDE"),
        PageIntent(io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity::class.java, "Activity_MODIFY_BOOKING_PROPOSITIONS")
    )

    /**
     * The node registered under the name, or null.
     */
    fun findNode(name: String?): Page? = nodes.firstOrNull { it.name == name }

    /**
     * The label of the node of that name: empty for a node without one, null for an unknown name.
     */
    fun label(context: Context, name: String?): String? {
        val node = findNode(name) ?: return null
        return if (node is NavigationItem) context.getString(node.labelRes) else ""
    }

    fun getLabel(context: Context, name: String?): String? = label(context, name)
}
