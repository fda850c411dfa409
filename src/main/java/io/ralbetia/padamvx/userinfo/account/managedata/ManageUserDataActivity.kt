/*
 * Shows the privacy screen, where the marketing opt-in consent is edited in a list built by a
 * MultiTypeAdapter over a ConsentItemsProvider. The starting opt-in value arrives in a
 * serializable HashMap extra under "extra-hashmap", key "extra-user-opt-in-market". It is stored
 * as the baseline and also seeds the form. Because this activity is the FormularDelegate, a change
 * to a form value calls formularElementValueDidChange. That call re-checks the save button against
 * the baseline, and both the save button and the delete-data row send their clicks to
 * UserDataClickListener.
 */
package io.ralbetia.padamvx.userinfo.account.managedata

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.screen.BaseActivity
import app.clicks.MultiTypeAdapter
import app.formular.FormularDelegate
import app.booking.ui.ConsentItemsProvider
import app.userdata.UserDataClickListener
import app.util.AppUtils

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewCard
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class ManageUserDataActivity : BaseActivity(3, false), FormularDelegate {

    override val name: String = "Activity_EDIT_USER_DATA"

    lateinit var mUserOptInMarketForm: ConsentItemsProvider
    private lateinit var mUserOptInMarketInfoFormAdapter: MultiTypeAdapter

    /**
     * The opt-in value the screen was opened with; it is never changed after onCreate and is the
     * baseline that updateSaveButton compares against.
     */
    private var userOptInMarket = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_user_data)
        // Both casts are unchecked: a missing extra, or a key that is absent or not a Boolean,
        // makes onCreate throw, so every caller must put a Boolean under that key.
        val mapFromIntent = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        userOptInMarket = mapFromIntent["extra-user-opt-in-market"] as Boolean
        findViewById<PUITextviewTitlePage>(R.id.manageDataTitle).text = getString(R.string.settings_privacy)
        findViewById<TextView>(R.id.tv_user_opt_in_title).text = getString(R.string.user_optins_market_subtitle)
        AppUtils.setBoldAllCaps(findViewById(R.id.tv_user_opt_in_title))

        val extraHashMap = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        val userMarketOptIn = extraHashMap["extra-user-opt-in-market"] as Boolean

        mUserOptInMarketForm = ConsentItemsProvider(this)
        // The form starts from the same launch value, so immediately after setup the two values
        // are equal and the save button starts disabled.
        mUserOptInMarketForm.marketOptIn = userMarketOptIn

        mUserOptInMarketInfoFormAdapter =
            MultiTypeAdapter(this, mUserOptInMarketForm, this)

        findViewById<RecyclerView>(R.id.tripPersonInfoRecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.tripPersonInfoRecyclerView).adapter =
            mUserOptInMarketInfoFormAdapter

        findViewById<PUIButtonSecondary>(R.id.saveBtn).text = getString(R.string.common_save_all)

        // Has to run after mUserOptInMarketForm is assigned, because it reads marketOptIn from the
        // form.
        updateSaveButton()
        findViewById<PUITextviewCard>(R.id.deleteDataTextView).text = getString(R.string.user_optins_title)
        findViewById<ImageView>(R.id.deletePersonIcon).setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_chevron)
        )

        findViewById<ConstraintLayout>(R.id.deletePersonContainer)
            .setOnClickListener(UserDataClickListener(this, 0))
    }


    /**
     * Saving is enabled only while the form differs from the launch value. For example, opened
     * with false and toggled to true, the button is enabled; toggled back to false, it is disabled
     * again. The click listener is set each time the button is found enabled.
     */
    private fun updateSaveButton() {
        findViewById<PUIButtonSecondary>(R.id.saveBtn).isEnabled =
            userOptInMarket != mUserOptInMarketForm.marketOptIn

        if (findViewById<PUIButtonSecondary>(R.id.saveBtn).isEnabled)
            findViewById<PUIButtonSecondary>(R.id.saveBtn).setOnClickListener(
                UserDataClickListener(this, 1)
            )
    }

    override fun formularElementValueDidChange() {
        updateSaveButton()
    }

    /**
     * Does nothing here; the save state reacts only to formularElementValueDidChange.
     */
    override fun onFieldChanged(key: String, value: String) {
    }
}
