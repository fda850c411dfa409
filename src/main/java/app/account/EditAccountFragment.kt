package app.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.contacts.ClickHandler
import app.layout.HashUtils
import app.model.Customer
import app.registry.ServiceLocator
import app.screen.BaseFragment
import app.screen.MenuLabels
import io.ralbetia.padamvx.R
import io.sentry.v0_2
import session.SessionState

/**
 * The signed-in customer's account overview: their name and contact details, and one row per
 * account setting, each opening that setting's edit screen.
 */
class EditAccountFragment : BaseFragment() {

    /** The signed-in customer, read again on each resume so that edits made elsewhere show. */
    var mCustomer: Customer = Customer()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handler tells the rows apart by their "tag-edit-..." tags.
        for (rowId in ROW_IDS) {
            val row = view.findViewById<View>(rowId)
            row.setOnClickListener(ClickHandler(3, v0_2(this, row)))
        }
        view.findViewById<View>(R.id.row_sign_out).setOnClickListener { signOut() }
    }

    override fun onResume() {
        super.onResume()
        ServiceLocator.analytics?.trackScreen(HashUtils.screenName(6))
        // Back from erasing the account's data (the session is marked dirty): signed out, the app starts over.
        if (SessionState.getInstance().dirty) {
            SessionState.getInstance().setDirty(false)
            return signOut()
        }
        mCustomer = ServiceLocator.profileHolder as? Customer ?: Customer()
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_account_name).text = mCustomer.fullName
        view.findViewById<TextView>(R.id.tv_account_email).text = mCustomer.email
        view.findViewById<TextView>(R.id.tv_account_phone).text = mCustomer.phoneNumber
    }

    /**
     * Signs out: the session forgets the token, the profile and the territory, and the app starts
     * over from its launcher, as for a first start.
     */
    fun signOut() {
        val activity = activity ?: return
        ServiceLocator.getUserSession().logout(true)
        val intent = MenuLabels.launcher.createIntent(activity)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    private companion object {
        val ROW_IDS = intArrayOf(
            R.id.row_edit_info, R.id.row_edit_phone, R.id.row_edit_password, R.id.row_edit_favorite,
            R.id.row_edit_notifications, R.id.row_edit_contact, R.id.row_edit_data
        )
    }
}
