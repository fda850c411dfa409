package io.ralbetia.padamvx.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.booking.ui2.RideUtil
import app.listeners.ActionHandler
import app.passticket.PassFragment
import app.registry.ServiceLocator
import app.screen.BaseFragment
import app.screen.MenuLabels
import app.screen.PageIntent
import app.territory.TerritoryManager
import io.ralbetia.padamvx.R
import app.util.AppUtils

/**
 * The wallet, behind the drawer's Menu_WALLET. What the territory's payment settings offer: the
 * credit balance (with the referral code when referral is on) and the credit shop when credits are
 * sold; adding and managing cards and SEPA accounts for the Stripe methods taken; and the
 * customer's pass (PassFragment).
 */
class WalletFragment : BaseFragment(), ActionHandler {

    override fun showError(str: String) {
        AppUtils.showErrorDialog(requireActivity(), str, negativeText = getString(R.string.ACTION_OK))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val payment = TerritoryManager.current.payment
        val stripeMethods = if (payment.stripe.isEnabled()) payment.stripe.paymentMethods else emptyList<String>()
        show(view, R.id.block_wallet_credits, payment.credit.isEnabled())
        show(view, R.id.block_wallet_cards, "card" in stripeMethods)
        show(view, R.id.block_wallet_sepa, "sepa_debit" in stripeMethods)
        open(view, R.id.btn_wallet_buy_credits, MenuLabels.SHOP_CREDITS)
        open(view, R.id.btn_wallet_add_card, MenuLabels.ADD_CARD)
        open(view, R.id.btn_wallet_manage_cards, MenuLabels.MANAGE_CARDS)
        open(view, R.id.btn_wallet_add_sepa, MenuLabels.ADD_SEPA)
        open(view, R.id.btn_wallet_manage_sepa, MenuLabels.MANAGE_SEPA)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.wallet_pass, PassFragment()).commit()
        }
    }

    /** The balance is loaded again each time the wallet comes back (after a purchase, say). */
    override fun onResume() {
        super.onResume()
        if (!TerritoryManager.current.payment.credit.isEnabled()) return
        ServiceLocator.getConfigStore().load(TerritoryManager.current.key, { balance ->
            val container = view?.findViewById<LinearLayout>(R.id.block_wallet_credits_balance)
            if (container != null) {
                val balanceView = RideUtil(requireContext(), container, balance as Double, this).view as View
                if (!TerritoryManager.current.payment.referral.isEnabled()) {
                    AppUtils.setGone(balanceView.findViewById<View>(R.id.btn_show_referral_code))
                }
            }
        }, { message, _ -> if (isAdded) showError(message) })
    }

    private fun show(view: View, id: Int, shown: Boolean) {
        view.findViewById<View>(id).visibility = if (shown) View.VISIBLE else View.GONE
    }

    private fun open(view: View, id: Int, node: PageIntent) {
        view.findViewById<View>(id).setOnClickListener { startActivity(node.createIntent(requireContext())) }
    }
}
