package io.ralbetia.padamvx.wallet.credits.buy

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiResponseHandler
import app.api.Billing
import app.clicks.MultiTypeAdapter
import app.credits.CreditSelectionListener
import app.credits.CreditsPaymentLambda
import app.payment.config.PaymentConfigProvider
import app.registry.ServiceLocator
import app.screen.BaseActivity
import io.ralbetia.padamvx.R
import payment.Position as CreditPack
import app.util.AppUtils

/**
 * The credits shop screen: lists the credit packs on offer; a pack row click selects it
 * (ClickDispatcher 20) and the confirm button pays for it (ClickHandler 4).
 */
class CreditsShopActivity : BaseActivity(3, false), CreditSelectionListener {

    val screenName = "Activity_SHOP_CREDITS"

    override val name get() = screenName

    /** The packs shown, in the backend's order. */
    val packs = ArrayList<CreditPack>()

    /** The pack chosen by the user; null until a row is clicked. */
    var selectedPack: CreditPack? = null

    lateinit var creditsShopAdapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shop_credits)
        // A provider that pays without the pay screen (Payzone) opens its payment page from here.
        PaymentConfigProvider.getPaymentManager().attach(this)

        creditsShopAdapter = MultiTypeAdapter(this, packs, this)
        val list = findViewById<RecyclerView>(R.id.rv_credits_packs)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = creditsShopAdapter

        val loadingDialog = AppUtils.showLoadingDialog(this)
        // Each credit_matrix row is [credits, price]; the saving is what the credits are worth
        // beyond the price paid.
        val onPacks: (Any?, Any?) -> Any? = { rows, _ ->
            loadingDialog.dismiss()
            for (row in rows as List<DoubleArray>) {
                val pack = CreditPack()
                pack.coordA = row[0]
                pack.coordB = row[1]
                pack.coordC = row[0] - row[1]
                packs.add(pack)
            }
            creditsShopAdapter.notifyDataSetChanged()
        }
        ServiceLocator.api.sendRequest(1, "get-credit-packs", null, null, true,
            ApiResponseHandler(onPacks, 3), Billing(CreditsPaymentLambda(loadingDialog, this, 0), 0))
    }
}
