/*
 * Connects the configured payment backends to this fragment when its view is created, then on each
 * resume may fetch payment methods behind a loading dialog and may build a pass card from the
 * current customer's offers. onCreateView has to run before onResume, because onResume reads
 * requireView() to find the block_pass container. That container is emptied and refilled whenever
 * a non-public offer exists, so repeated resumes leave one card. Errors of any kind lead to one
 * fixed error destination.
 */
package app.passticket

import app.screen.MenuLabels
import app.screen.BaseFragment

import app.model.Customer
import app.model.Offer

import app.payment.flow.PaymentSession
import app.payment.flow.PaymentManager
import app.payment.flow.StripePayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCardSecondary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimple
import io.ralbetia.padamvx.R

import kotlinx.coroutines.sync.c_2

import app.booking.changedate.DispatchingLambda
import app.listeners.ActionHandler
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util.AppUtils

import app.payment.config.PaymentConfigProvider

import app.account.UserSession

import app.collections.CollectionUtils

import compat.DrawableUtils

class PassFragment : BaseFragment(), ActionHandler {

    /**
     * The message text is not passed on; navigation always goes to the error destination node with
     * no arguments.
     */
    override fun showError(str: String) {
        AppUtils.navigateFragmentToNode(this, MenuLabels.ERROR_DESTINATION, null)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Each backend is optional and a null one is skipped, so the layout is inflated even when
        // no payment backend is set up.
        val paymentManager: PaymentManager = PaymentConfigProvider.getPaymentManager()
        val stripePayment: StripePayment? = paymentManager.stripePayment
        if (stripePayment != null) {
            val requireActivity = requireActivity()
            // Stripe is initialized with the host activity rather than the fragment.
            stripePayment.initialize(requireActivity)
        }
        val primaryPayment: PaymentSession? = paymentManager.primaryPayment
        if (primaryPayment != null) {
            // The primary session attaches through a method call, while the secondary one below
            // only has its fragment property assigned.
            primaryPayment.attachFragment(this)
        }
        val secondaryPayment: PaymentSession? = paymentManager.secondaryPayment
        if (secondaryPayment != null) {
            secondaryPayment.fragment = this
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pass, viewGroup, false)
    }

    override fun onResume() {
        super.onResume()
        // Payment methods are fetched only when the territory check returns false, and the same
        // loading dialog is handed to both callbacks given to fetchPaymentMethods.
        if (!TerritoryManager.isPaymentAllowed()) {
            val requireActivity = requireActivity()
            val showLoadingDialog = AppUtils.showLoadingDialog(requireActivity)
            val listener: UserSession = ServiceLocator.getListener()
            val stripePayment = PaymentConfigProvider.getPaymentManager().stripePayment
            val dialogCallback = c_2(showLoadingDialog, 2, this)
            listener.fetchPaymentMethods(stripePayment, dialogCallback, DispatchingLambda(showLoadingDialog, 13, this))
        }
        // The profile holder is cast unchecked to Customer, so any other type throws
        // ClassCastException here.
        val m_customer = ServiceLocator.profileHolder as Customer
        val contacts: List<Offer>? = m_customer.contacts
        // A null or empty offer list returns without touching the pass block, which keeps whatever
        // visibility the layout gives it.
        if (contacts != null) {
            if (contacts.isEmpty()) {
                return
            }
            // The pass card is only shown when at least one offer is not public
            var hasPrivateOffer = false
            val it = contacts.iterator()
            while (it.hasNext()) {
                if (!it.next().isPublic) {
                    hasPrivateOffer = true
                }
            }
            if (hasPrivateOffer) {
                // Non-public offers are collected in list order, and only the first is shown: with
                // offers [A public, B private, C private] the card shows B's name and external
                // identifier.
                val arrayList = ArrayList<Offer>()
                for (offer in contacts) {
                    if (!offer.isPublic) {
                        arrayList.add(offer)
                    }
                }
                val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.block_pass)
                AppUtils.setVisible(constraintLayout)
                val requireActivity2 = requireActivity()
                val constraintLayout2 = requireView().findViewById<ConstraintLayout>(R.id.block_pass)
                val name: String = CollectionUtils.first(arrayList).name
                val varargs = arrayOf<Any>(name)
                val externalIdentifier: String = CollectionUtils.first(arrayList).externalIdentifier
                val inflate = LayoutInflater.from(requireActivity2).inflate(R.layout.my_pass_card_layout, constraintLayout2, false)
                // Removing old children before adding the new card stops cards from piling up when
                // onResume runs more than once.
                constraintLayout2.removeAllViews()
                constraintLayout2.addView(inflate)
                val drawable = DrawableUtils.getDrawable(requireActivity2, R.drawable.ic_pass_offer_detail_card)
                inflate.findViewById<ImageView>(R.id.img_id).setImageDrawable(drawable)
                val pUITextviewSimple = inflate.findViewById<PUITextviewSimple>(R.id.desc_label_id)
                // The description is a format string into which the first private offer's name is
                // inserted.
                val string = requireActivity2.getString(2131886646)
                pUITextviewSimple.setText(AppUtils.formatWithVars(string, *varargs))
                inflate.findViewById<PUITextviewCard>(R.id.tv_pass_title).setText(name)
                val pUITextviewCard = inflate.findViewById<PUITextviewCard>(R.id.tv_pass_title)
                // The title is set to the offer name first and then styled bold and all caps.
                AppUtils.setBoldAllCaps(pUITextviewCard)
                // The secondary card line shows the offer's external identifier.
                inflate.findViewById<PUITextviewCardSecondary>(R.id.card_externalid_id).setText(externalIdentifier)
                return
            }
        }
    }
}
