/*
 * Builds the contact and information screen from TerritoryManager settings on every resume, then
 * sends each row click to a browser, a bottom-sheet dialog or a detail screen. onResume fills
 * itemsByTag, contactModes and the URL fields, turns them into row lists, and binds those lists to
 * RecyclerViews through ContactAdapter, passing this fragment to the adapter. onItemClicked
 * chooses what to do from the clicked view's tag, matching the tag strings built in onResume. It
 * reads the URLs, the dialog and the map set there, so it only works after a resume has run.
 */
package app.ui2

import io.ralbetia.padamvx.R
import app.screen.BaseFragment
import app.screen.MenuLabels
import app.contacts.Contact
import app.contacts.ContactAdapter
import app.contacts.LegalLink
import app.core3.ActionType
import app.decoration.SpacingDecoration
import app.layout.HashUtils
import app.refund.RefundPolicyDialog
import app.registry.ServiceLocator
import compat.DrawableUtils
import app.settings2.PhoneContact
import app.territory.TerritoryManager
import app.time.partial.DateValue
import app.util.AppUtils
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import java.util.TreeMap

class ContactUsFragment : BaseFragment() {
  /**
   * Both lists are lateinit and only assigned in onResume, so reading them before the first resume
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var mServiceInformationItemList: ArrayList<Contact>
  private lateinit var mLegalTermsList: ArrayList<LegalLink>

  private var serviceZone: String? = null
  private var serviceEquipment: String? = null
  private var serviceOnboardPayment: String? = null
  private var refundPolicyDialog: RefundPolicyDialog? = null
  var email: String? = null
  
  private var appName: String? = null

  private var serviceSchedule: String? = null
  private var servicePrice: String? = null
  private var serviceOperation: String? = null
  
  private var cguUrl: String? = null
  private var legalTermsUrl: String? = null
  var contactForm: String? = null
  private var privacyPolicyUrl: String? = null

  private var contacts: ArrayList<PhoneContact> = ArrayList()

  /**
   * The key is both the sort key and the view tag that onItemClicked uses to find the entry.
   * The map is cleared and refilled on every resume.
   */
  private val itemsByTag: HashMap<String, ActionType> = HashMap()
  val contactModes = ArrayList<ContactUsMode>()

  /**
   * Drawn once for each fragment instance and passed as the first argument to both analytics
   * calls, so the screen view and item clicks share the same key.
   */
  private val requestKey = HashUtils.randomString(8)

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_contact_us, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Called before super so the options menu flag is set before BaseFragment handles the created
    // view.
    setHasOptionsMenu(true)
    super.onViewCreated(view, savedInstanceState)
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Everything is rebuilt here rather than once at creation, so territory or profile changes show
   * up whenever the screen comes back to the foreground.
   */
  override fun onResume() {
    super.onResume()

    appName = "Demobus"
    serviceOperation = TerritoryManager.current.zoneInfo.serviceInfoDocumentationUrl

    val documentationUrl = TerritoryManager.config.profileInfo.schedulesDocumentationUrl

    // The profile-level schedule URL wins; only when it is an empty string does the zone-level one
    // take its place.
    serviceSchedule = documentationUrl.ifEmpty { TerritoryManager.current.zoneInfo.schedulesDocumentationUrl }
    serviceZone = TerritoryManager.getTerritoryName()

    val supportInfo = TerritoryManager.config.profileInfo

    servicePrice = supportInfo.ticketingDocumentationUrl
    serviceEquipment = supportInfo.equipmentsDocumentationUrl

    val servicesInfo = TerritoryManager.current.payment
    serviceOnboardPayment = servicesInfo.onboard.infoUrl

    // Cleared before refilling so an entry whose source became empty since the last resume does
    // not stay in the list or stay clickable.
    itemsByTag.clear()

    // Each entry is added only when its value is non-empty. The digit inside each tag fixes its
    // row position once the TreeMap sorts the keys, for example 1-information before 2-schedule.
    if (AppUtils.isNotEmpty(serviceOperation)) {
      itemsByTag["tag-service-information-1-information"] =
        ActionType(getString(R.string.ACTION_INFO_SERVICE_OPERATION), serviceOperation!!,
          getString(R.string.SERVICE_INFORMATION))
    }

    if (AppUtils.isNotEmpty(serviceSchedule)) {
      itemsByTag["tag-service-information-2-schedule"] = ActionType(
        getString(R.string.ACTION_INFORMATION_SCHEDULE),
        serviceSchedule!!, getString(R.string.SCHEDULE_INFORMATION))
    }

    if (AppUtils.isNotEmpty(serviceZone)) {
      itemsByTag["tag-service-information-3-design"] = ActionType(
        getString(R.string.label_service_information_design),
        serviceZone!!, getString(R.string.ZONE_INFORMATION))
    }

    if (AppUtils.isNotEmpty(servicePrice)) {
      itemsByTag["tag-service-information-4-ticketing"] = ActionType(
        getString(R.string.ACTION_INFORMATION_PRICE),
        servicePrice!!, getString(R.string.PRICE_INFORMATION))
    }

    if (AppUtils.isNotEmpty(serviceEquipment)) {
      itemsByTag["tag-service-information-5-equipment"] = ActionType(
        getString(R.string.ACTION_INFORMATION_EQUIPMENT),
        serviceEquipment!!, getString(R.string.ITEMS_INFORMATION))
      
      getString(R.string.ACTION_INFORMATION_EQUIPMENT)

      serviceEquipment!!

      getString(R.string.ITEMS_INFORMATION)

    }

    if (AppUtils.isNotEmpty(serviceOnboardPayment)) {
      itemsByTag["tag-service-information-6-onboard-payment"] =
        ActionType(getString(R.string.label_service_information_onboard_payment), serviceOnboardPayment!!,
          getString(R.string.ONBOARD_PAYMENT_INFORMATION))
    }

    // The refund entry carries an empty value because onItemClicked handles its tag in a separate
    // branch and never navigates with it. Its key sorts before every tag-service-information key,
    // since 'r' comes before 's', so it becomes the first row.
    if (TerritoryManager.current.refundTable.isNotEmpty()) {
      itemsByTag["tag-refund-policy"] =
        ActionType(getString(R.string.ACTION_REFUND_POLICY),
          "",
          getString(R.string.REFUND_POLICY_INFORMATION))
      
      // Created only in this branch, which is what lets onItemClicked use !! on it: the refund tag
      // exists only when this dialog was built.
      refundPolicyDialog = RefundPolicyDialog(requireContext())
    }

    contacts = TerritoryManager.config.profileInfo.phoneContacts
    email = TerritoryManager.config.profileInfo.contactMail
    contactForm = TerritoryManager.config.profileInfo.contactUrl

    // Cleared so repeated resumes do not add duplicate modes; whether it ends up empty decides if
    // the contact title and button are shown.
    contactModes.clear()

    if (contacts.isNotEmpty()) {
      for (index in contacts.indices) {
        // A blank display name, or "default" in any letter case, gets the generic phone label; any
        // other name is inserted into the per-phone label template.
        val contactName = if (contacts[index].displayName.isEmpty() || contacts[index].displayName.equals("default", true)) {
          getString(R.string.label_support_contacts_phone_default)
        } else {
          AppUtils.formatWithVars(getString(R.string.ACTION_BY_PHONE_VAR),
            contacts[index].displayName)
        }

        val contactValue = contacts[index].phoneNumber

        contactModes.add(ContactUsMode(contactName, contactValue, ContactType.PHONE_NUMBER))
      }
    }

    // Because the value was checked as non-empty, toString() here returns the address itself and
    // not the text "null".
    if (AppUtils.isNotEmpty(email)) {
      contactModes.add(ContactUsMode(getString(R.string.ACTION_BY_EMAIL),
        email.toString(), ContactType.EMAIL_ADDRESS))
    }

    if (AppUtils.isNotEmpty(contactForm)) {
      contactModes.add(ContactUsMode(getString(R.string.ACTION_CONTACT_FORM),
        contactForm.toString(), ContactType.CONTACT_FORM))
    }

    cguUrl = TerritoryManager.config.profileInfo.cvgLinkUrl
    legalTermsUrl = TerritoryManager.config.profileInfo.termsUrl
    privacyPolicyUrl = TerritoryManager.config.profileInfo.privatePolicyUrl

    // Service information items, sorted by tag
    run {
      val contactList = ArrayList<Contact>()
      // A TreeMap copy orders the entries by natural String order of their tags, because HashMap
      // iteration order is unspecified.
      val sortedActionsMap = TreeMap(itemsByTag)


      for ((k, v) in sortedActionsMap) {
        val t = v ?: continue

        val tag = k
        // A separate arrow drawable is loaded for each row instead of sharing one instance.
        val icon = DrawableUtils.getDrawable(requireActivity(), R.drawable.ic_arrow_forward)

        val name = t.label
        contactList.add(Contact(tag, icon, name))
      }

      mServiceInformationItemList = contactList
    }

    // Réglementation
    run {
      // Legal links keep a fixed order (terms of use, legal terms, privacy policy), and each one
      // appears only when its URL is non-empty.
      val contactList = ArrayList<LegalLink>()

      if (AppUtils.isNotEmpty(cguUrl)) {
        contactList.add(LegalLink("tag-cgu", getString(R.string.LABEL_TCU)))
      }

      if (AppUtils.isNotEmpty(legalTermsUrl)) {
        contactList.add(LegalLink("tag-legal-terms", getString(R.string.LABEL_LEGAL)))
      }

      if (AppUtils.isNotEmpty(privacyPolicyUrl)) {
        contactList.add(LegalLink("tag-privacy-policy", getString(R.string.LABEL_PRIVACY_POLICY)))
      }

      mLegalTermsList = contactList
    }

    // The safe call skips screen tracking when no analytics instance is registered.
    ServiceLocator.analytics?.trackScreen(requestKey)

    // Service Information
    if (mServiceInformationItemList.isEmpty()) {
      val hContactsTitle: PUITextviewTitle = requireView().findViewById(R.id.tv_info_title)
      AppUtils.setGone(hContactsTitle)

      val hContactsList: RecyclerView = requireView().findViewById(R.id.recyclerView_contact_item)
      AppUtils.setGone(hContactsList)

    } else {
      val hContactsTitle: PUITextviewTitle = requireView().findViewById(R.id.tv_info_title)
      AppUtils.setVisible(hContactsTitle)

      val hContactsList: RecyclerView = requireView().findViewById(R.id.recyclerView_contact_item)
      AppUtils.setVisible(hContactsList)

      requireView().findViewById<PUITextviewTitle>(R.id.tv_info_title).text =
        getString(R.string.label_service_information)

      requireView().findViewById<RecyclerView>(R.id.recyclerView_contact_item).layoutManager =
        LinearLayoutManager(requireActivity())

      requireView().findViewById<RecyclerView>(R.id.recyclerView_contact_item).adapter =
        ContactAdapter(requireActivity(), this, mServiceInformationItemList, 0)
    }

    // Contactez-nous
    if (contactModes.isEmpty()) {
      val hContactUsTitle: PUITextviewTitle = requireView().findViewById(R.id.tv_contact_title)
      AppUtils.setGone(hContactUsTitle)

      val hContactUsButton: PUIButtonSecondaryOutlined = requireView().findViewById(R.id.btn_contact)
      AppUtils.setGone(hContactUsButton)

    } else {
      val hContactUsTitle: PUITextviewTitle = requireView().findViewById(R.id.tv_contact_title)
      AppUtils.setVisible(hContactUsTitle)

      val hContactUsButton: PUIButtonSecondaryOutlined = requireView().findViewById(R.id.btn_contact)
      AppUtils.setVisible(hContactUsButton)

      requireView().findViewById<PUITextviewTitle>(R.id.tv_contact_title).text =
        getString(R.string.label_contact_us)

      requireView().findViewById<PUIButtonSecondaryOutlined>(R.id.btn_contact).text =
        getString(R.string.label_service_information_contact_customer_service)

      // The button always opens the contactUs node with no arguments, whatever entries
      // contactModes holds.
      requireView().findViewById<PUIButtonSecondaryOutlined>(R.id.btn_contact)
        .setOnClickListener {
          AppUtils.navigateFragmentToNode(this,
            MenuLabels.contactUs, null)
        }
    }


    // Réglementation
    val drawable: Drawable? = DrawableUtils.getDrawable(requireActivity(), R.drawable.divider)

    // Throws a NullPointerException if the divider drawable cannot be loaded.
    val dividerItemDecoration = SpacingDecoration(drawable!!)

    // The count check keeps a divider from being added again on every resume, which would stack
    // the spacing. The decoration object is still created each time.
    if (requireView().findViewById<RecyclerView>(R.id.legal_terms_list).itemDecorationCount == 0) requireView().findViewById<RecyclerView>(R.id.legal_terms_list).addItemDecoration(dividerItemDecoration)
    requireView().findViewById<RecyclerView>(R.id.legal_terms_list).layoutManager = LinearLayoutManager(requireActivity(),
      RecyclerView.HORIZONTAL,
      false)
    requireView().findViewById<RecyclerView>(R.id.legal_terms_list).adapter =
      ContactAdapter(requireActivity(), this, mLegalTermsList, 1)

    val dbd = DateValue()
    val currentYear = java.util.Calendar.getInstance().apply { timeInMillis = dbd.millis }.get(java.util.Calendar.YEAR)
    requireView().findViewById<TextView>(R.id.terms_label).text =
      AppUtils.formatWithVars(requireContext().getString(R.string.LABEL_COPYRIGHTS),
        appName, currentYear)
  }

  /**
   * Tags are compared with ==, which calls equals on the view's Any? tag, so string tags match and
   * a null tag matches none of them.
   */
  fun onItemClicked(view: View) {
    if (view.tag == "tag-cgu") {
      val url = cguUrl
      // A null URL does nothing. A URL that fails URLUtil.isValidUrl shows a toast. A valid URL
      // that no installed app can open is dropped without a message.
      if (url != null) {
        val context = requireActivity()
        if (URLUtil.isValidUrl(url)) {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          if (intent.resolveActivity(context.packageManager) != null) {
            intent.data = Uri.parse(url)
            context.startActivity(intent)
          }
        } else {
          Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
        }
      }
    } else if (view.tag == "tag-legal-terms") {
      val url = legalTermsUrl
      if (url != null) {
        val context = requireActivity()
        if (URLUtil.isValidUrl(url)) {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          if (intent.resolveActivity(context.packageManager) != null) {
            intent.data = Uri.parse(url)
            context.startActivity(intent)
          }
        } else {
          Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
        }
      }
    } else if (view.tag == "tag-privacy-policy") {
      val url = privacyPolicyUrl
      if (url != null) {
        val context = requireActivity()
        if (URLUtil.isValidUrl(url)) {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          if (intent.resolveActivity(context.packageManager) != null) {
            intent.data = Uri.parse(url)
            context.startActivity(intent)
          }
        } else {
          Toast.makeText(context, "L'url n'est pas valide !", Toast.LENGTH_SHORT).show()
        }
      }
    } else if (view.tag == "tag-refund-policy") {
      // Relies on the refund tag existing only when the dialog was created in onResume.
      refundPolicyDialog!!.dialog.show()
      // The cast throws if the dialog has no design_bottom_sheet view. Setting STATE_EXPANDED
      // opens the whole sheet instead of its collapsed peek height.
      val bottomSheetInternal = refundPolicyDialog!!.dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
      BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_EXPANDED
    } else {
      // A tag that is not a String gives a null key, which finds nothing in the map, so the click
      // is ignored. Matching entries send their label as the page title and their value as the URL
      // to contactDetail, then record the click under the entry's tracking name.
      val itemTag: ActionType? = itemsByTag[view.tag as? String]
      if (itemTag != null) {
        val args: HashMap<String, String> = HashMap()
        args["extra-page-title"] = itemTag.label
        args["extra-url"] = itemTag.value
        AppUtils.navigateFragmentToNode(this,
          MenuLabels.contactDetail,
          args)

        ServiceLocator.analytics?.track(requestKey, itemTag.trackingName)
      }
    }
  }
}
