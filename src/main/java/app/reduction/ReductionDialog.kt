/*
 * Shows a bottom sheet where the user splits totalAmount passengers across reduction offers.
 * Offers are split by discountType into a flat-fare list (2) and a percent list (1), each backed
 * by its own ReductionAdapter sharing this reductionInfos list. Stepper changes arrive through the
 * EquipmentSelectionListener callbacks, which store the new count, recompute the cap with
 * updateRemaining and rebind both lists. The accept and refuse buttons hand off to
 * ReductionDialogClickListener, which reads reductionInfos and activity back from this object.
 */
package app.reduction

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collections.ListConverter
import app.layout.HashUtils
import app.model.DiscountOffer
import app.model.Offer
import app.registry.ServiceLocator
import extensions.setVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puicustomview.PUIBannerInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R
import stepper.EquipmentSelectionListener

internal class ReductionDialog(
    val context: Context,
    container: ConstraintLayout,
    val discounts: ArrayList<Offer>,
    val reductionInfos: ArrayList<DiscountOffer>,
    val totalAmount: Int,
    val activity: ReductionActivity
) : EquipmentSelectionListener {

    /**
     * Sum of passengersNumber over reductionInfos, recomputed from zero by updateRemaining on
     * every change.
     */
    var totalSelected = 0

    val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.dialog_reduction_selection, container, false)
    val dialog = BottomSheetDialog(context).apply {
        setContentView(rootView)
    }

    val dialogTag = HashUtils.screenName(10)

    /**
     * Each adapter is built only when at least one offer of its type exists, so every later use
     * checks isInitialized first.
     */
    lateinit var flatFareSelectionAdapter: ReductionAdapter
    lateinit var discountSelectionAdapter: ReductionAdapter


    init {
        rootView.findViewById<PUITextviewTitle>(R.id.alertTitle).text =
            context.getString(R.string.reduction)

        /* Initial info banner and do not show element on the right */
        rootView.findViewById<PUIBannerInformation>(R.id.info_banner).setInformationText(context.getString(R.string.TEXT_REQUEST_PROOF))
        // Hides the banner's close icon; INVISIBLE rather than GONE keeps its space in the layout.
        rootView.findViewById<PUIBannerInformation>(R.id.info_banner).findCachedViewById(R.id.imageView_close_banner).visibility = View.INVISIBLE
        // Flat fare
        if (discounts.any { it.discountType == 2 }) {
            rootView.findViewById<LinearLayout>(R.id.block_flat_fares).setVisible()
            rootView.findViewById<PUITextviewTitlePage>(R.id.txtTitleReductionFlat)
                .setText(context.getString(R.string.reduction_company_defined_flat_fare))
            // Takes only offers with discountType 2; an offer whose type is neither 1 nor 2
            // appears in neither list.
            flatFareSelectionAdapter = ReductionAdapter(
                context,
                discounts.filter { it.discountType == 2 },
                reductionInfos,
                totalAmount,
                this
            )
            rootView.findViewById<RecyclerView>(R.id.rvFlatFaredReduction).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rootView.findViewById<RecyclerView>(R.id.rvFlatFaredReduction).adapter = flatFareSelectionAdapter
        }
        // Percent fare
        if (discounts.any { it.discountType == 1 }) {
            rootView.findViewById<LinearLayout>(R.id.block_discounts).setVisible()
            rootView.findViewById<PUITextviewTitlePage>(R.id.txtTitleReductionPercentDiscount)
                .setText(context.getString(R.string.reduction_company_defined_percent_fare))
            // Gets the same reductionInfos list as the flat-fare adapter, so a count changed from
            // either list is seen by both.
            discountSelectionAdapter =
                ReductionAdapter(
                    context,
                    discounts.filter { it.discountType == 1 },
                    reductionInfos,
                    totalAmount,
                    this
                )

            rootView.findViewById<RecyclerView>(R.id.rvPercentagedReduction).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rootView.findViewById<RecyclerView>(R.id.rvPercentagedReduction).adapter = discountSelectionAdapter
        }

        // Action 0 makes the click listener copy reductionInfos to the activity and recompute
        // fares before dismissing; any other action only logs and dismisses.
        rootView.findViewById<PUIButtonPrimary>(R.id.alertActionPositive).apply {
            text = context.getString(R.string.accept)
            setOnClickListener(
                ReductionDialogClickListener(
                    this@ReductionDialog,
                    0
                )
            )
        }

        rootView.findViewById<PUIButtonSecondary>(R.id.alertActionNegative).apply {
            text = context.getString(R.string.refuse)
            setOnClickListener(
                ReductionDialogClickListener(
                    this@ReductionDialog,
                    1
                )
            )
        }

        // Runs last, once the adapters exist, so existing selections already cap the steppers on
        // first display.
        updateRemaining()
    }

    /**
     * The cap is 0 once the total reaches totalAmount, otherwise the full totalAmount rather than
     * what is left. With totalAmount 3, counts 1 and 1 give a cap of 3, while 2 and 1 give 0.
     */
    fun updateRemaining() {
        totalSelected = 0
        ListConverter.toList(reductionInfos).forEach {
            totalSelected += it.passengersNumber
        }
        if (this::discountSelectionAdapter.isInitialized) {
            discountSelectionAdapter.remainingAmount =
                if (totalSelected >= totalAmount) 0 else totalAmount
        }
        if (this::flatFareSelectionAdapter.isInitialized) {
            flatFareSelectionAdapter.remainingAmount =
                if (totalSelected >= totalAmount) 0 else totalAmount
        }
    }

    /**
     * viewType is parsed as the offer id. A non-numeric value throws NumberFormatException, and an
     * id with no matching offer makes first throw NoSuchElementException.
     */
    override fun onQuantityDecreased(quantity: Int, viewType: String, fieldTag: String?) {
        val hashMapTrackingExtras = HashMap<String, String?>()
        hashMapTrackingExtras["Item"] = fieldTag
        discounts.first { it.id == viewType.toInt() }.also {
            hashMapTrackingExtras["Type"] = it.name
            ServiceLocator.analytics?.track(dialogTag, 3, hashMapTrackingExtras)
        }

        // Writes the count into the shared DiscountOffer in place, so every holder reading
        // reductionInfos sees it. An id with no DiscountOffer entry throws here.
        reductionInfos.first { it.discountProfileId == viewType.toInt() }.passengersNumber =
            quantity
        // Must run before the rebind below so that the rebuilt steppers get the new cap.
        updateRemaining()
        //Update button state and data set
        if (this::discountSelectionAdapter.isInitialized) {
            // Rebinding every row rebuilds each Stepper with its current count and the updated
            // remainingAmount.
            discountSelectionAdapter.reductionInfos = reductionInfos
            discountSelectionAdapter.notifyDataSetChanged()
        }

        if (this::flatFareSelectionAdapter.isInitialized) {
            flatFareSelectionAdapter.reductionInfos = reductionInfos
            flatFareSelectionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Same steps as onQuantityDecreased; quantity replaces the stored count rather than being
     * added to it.
     */
    override fun onQuantityIncreased(quantity: Int, viewType: String, fieldTag: String?) {
        val hashMapTrackingExtras = HashMap<String, String?>()
        hashMapTrackingExtras["Item"] = fieldTag
        discounts.first { it.id == viewType.toInt() }.also {
            hashMapTrackingExtras["Type"] = it.name
            ServiceLocator.analytics?.track(dialogTag, 3, hashMapTrackingExtras)
        }
        reductionInfos.first { it.discountProfileId == viewType.toInt() }.passengersNumber =
            quantity
        updateRemaining()
        //Update button state and data set
        if (this::discountSelectionAdapter.isInitialized) {
            discountSelectionAdapter.reductionInfos = reductionInfos
            discountSelectionAdapter.notifyDataSetChanged()
        }

        if (this::flatFareSelectionAdapter.isInitialized) {
            flatFareSelectionAdapter.reductionInfos = reductionInfos
            flatFareSelectionAdapter.notifyDataSetChanged()
        }
    }
}
