/*
 * Lets the user review and change their home and office favourite addresses, then save them to the
 * server. loadFavorites reads the Profile from ServiceLocator and, as a side effect, shows or
 * hides the hint text. onCreate and onResume both rebuild the list with a new FavoritesAdapter, so
 * changes made on the search screen appear on return. Tapping an entry reaches onFavoriteSelected,
 * which opens the search node. The OK button calls saveFavorites. Both the toolbar home button and
 * the hardware back button record the same two analytics calls before closing.
 */
package io.ralbetia.padamvx.userinfo.account.editfavorites

import app.layout.HashUtils
import app.model.Location2
import app.model.Profile
import app.registry.ServiceLocator
import app.ui.favorites.ActionType
import app.ui.favorites.FavoritesAdapter
import app.ui.favorites.FavoritesSaveCallback
import app.api.Notifications

import app.util.AppUtils
import app.screen.BaseActivity
import app.screen.MenuLabels

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewDescription
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R

class EditUserFavoritesActivity : BaseActivity(3, false), ActionType {

    val activityName = "Activity_EDIT_FAVORITE"
    override val name get() = activityName
    /**
     * Computed once when the activity is constructed. It serves as the screen key in onResume and
     * as the first argument of every track call here.
     */
    val eventKey = HashUtils.screenName(14)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edituserfavoritesactivity)
        val title = findViewById<PUITextviewTitlePage>(R.id.tv_favorites_title)
        title.text = getString(R.string.edituserfavoritesactivity_title)
        val favoritesHint = findViewById<PUITextviewDescription>(R.id.tv_favorites_info)
        favoritesHint.text = getString(R.string.edituserfavoritesactivity_favoritewarning)
        initFavoritesList(loadFavorites())
        val validationButton = findViewById<PUIButtonPrimary>(R.id.btn_user_favorites_validate)
        validationButton.text = getString(R.string.ok)
        validationButton.setOnClickListener { saveFavorites() }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ServiceLocator.analytics?.track(eventKey, getString(R.string.BACK))
                ServiceLocator.analytics?.trackScreen(HashUtils.screenName(6))
                // Calls the superclass back handling directly, not this class's override, so the
                // two analytics calls are not sent a second time.
                super.onBackPressed()

            }
        }
        // Returns true for every item, handled or not, so no selection is passed on to default
        // menu handling.
        return true
    }


    override fun onResume() {
        ServiceLocator.analytics?.trackScreen(eventKey)
        // Reloading here, not only in onCreate, picks up favourites changed while another screen
        // was on top.
        initFavoritesList(loadFavorites())
        super.onResume()
    }

    override fun onBackPressed() {
        ServiceLocator.analytics?.track(eventKey, getString(R.string.BACK))
        ServiceLocator.analytics?.trackScreen(HashUtils.screenName(6))
        super.onBackPressed()
    }


    fun initFavoritesList(data: Profile) {
        val searchResultListView = findViewById<RecyclerView>(R.id.rv_favorites)
        searchResultListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The activity is passed twice, first as the context and then as the ActionType listener
        // that receives onFavoriteSelected. Each call replaces the adapter instead of updating it.
        searchResultListView.adapter = FavoritesAdapter(this, data, this)
    }

    fun loadFavorites(): Profile {
        val favorites = ServiceLocator.getFavoriteSelection()
        // The hint shows when either slot is empty. For example, home set with office null shows
        // it, and both set hides it. Because the check runs on every load, saveFavorites also
        // refreshes this visibility.
        if(favorites.home == null || favorites.office == null) {
            val info = findViewById<PUITextviewDescription>(R.id.tv_favorites_info)
            AppUtils.setVisible(info)
        } else {
            val info = findViewById<PUITextviewDescription>(R.id.tv_favorites_info)
            AppUtils.setGone(info)
        }
        return favorites
    }


    /**
     * A null data means the chosen slot has no address yet.
     */
    override fun onFavoriteSelected(data: Location2?, selectedPosition: Int, title: String) {
        ServiceLocator.analytics?.track(eventKey, getString(R.string.FAVORITE_ADDRESS))
        val hashMap: HashMap<String, Any> = hashMapOf()
        if(data != null) {
            // Added only for a filled slot. Tapping position 1 with no address sends just
            // {"extra-favorite-position": 1}.
            hashMap.put("extra-input", data.address)
        }
        hashMap.put("extra-favorite-position", selectedPosition)
        AppUtils.navigateToNode(this, MenuLabels.SEARCH, hashMap)
    }

    /**
     * Saves the favourite addresses on the server; the screen closes once they are saved, an error
     * is shown in a dialog.
     */
    fun saveFavorites() {
        // The same dialog goes to the success callback and to the error callback wrapped in
        // Notifications.
        val dialog = AppUtils.showLoadingDialog(this)
        // Sends what loadFavorites reads from ServiceLocator at the moment of the tap.
        ServiceLocator.api.updateUserFavorites(
            loadFavorites(),
            FavoritesSaveCallback(dialog, this, 0),
            Notifications(FavoritesSaveCallback(dialog, this, 1), 1)
        )
    }

    override fun onFavoriteTypeSelected(favoritesType: String) {

    }

}
