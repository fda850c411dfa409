package app.territory

import android.content.SharedPreferences
import app.booking.ui2.RideUtil
import app.core3.TerritoryChangeBroadcaster
import app.events.EventSubscriber
import app.registry.ServiceLocator
import app.settings2.Territory
import app.settings2.UserSnapshot
import java.lang.ref.WeakReference

/**
 * Singleton responsable du territoire.
 * Recoit également les demandes de changement de territoire par l'utilisateur.
 */
 object TerritoryManager {
    /* Attributes */
    lateinit var storage: RideUtil // Prefs

    /**
     * Plain setter: assigning a new snapshot only replaces the field and notifies no one.
     */
    var config = UserSnapshot()
        set(value) {
            field = value
        }


    var territories = ArrayList<Territory>()
    /**
     * Replaced only by selectTerritory; reads before any selection see a default Territory.
     */
    var current = Territory()

    val subscribers = TerritoryChangeBroadcaster()

    /** The services of the current territory (its booking settings' all_available_services). */
    val services: List<TransportService>
        get() = current.booking.json.optJSONArray("all_available_services")?.let { names ->
            (0 until names.length()).map { TransportService(names.optString(it)) }
        } ?: emptyList()

    /* Methods */
    fun register(vararg subscribers: EventSubscriber) {
        // Each subscriber is held weakly, so registering does not keep it alive. It is also
        // notified at once with the current territory instead of waiting for the next change.
        for (s in subscribers) {
            this.subscribers.listeners.add(WeakReference(s))
            s.onTerritoryChanged(current.geography.areaName, current)
        }
    }

    /**
     * Returns the current territory's payment currency, not its key.
     */
    fun getTerritoryId(): String {
        return current.payment.currency
    }

    fun getTerritoryName(): String {
        // Si le profil utilisateur a un pays spécifié
        return if (config.profileInfo.territoryName.isNotEmpty()) config.profileInfo.territoryName
        // Sinon, utilise le territoire courant
        else  current.geography.areaName
    }

    /**
     * True only when payment and onboard payment are allowed and credit, Stripe and Payzone are
     * all off.
     */
    fun isPaymentAllowed(): Boolean {
        return current.payment.isEnabled() &&
                current.payment.onboard.isEnabled() &&
                !current.payment.credit.isEnabled() &&
                !current.payment.stripe.isEnabled() &&
                !current.payment.payzone.isEnabled()
    }

    // Change le territoire courant
 fun selectTerritory(areaName: String?) {
        // Un areaName nul est ignoré
        if (areaName == null) return

        // On recherche si on connait le territoire demandé
        for (territory in territories) {
            // Détecte une égalité par key ou par areaName
            if (!(territory.key == areaName ||  territory.geography.areaName == areaName)) continue

            // Skip if the requested key is already the current one
            if (areaName == current.key) continue

            // On l'applique alors et on l'enregistre en storage
            current = territory
           // Persists the selected territory's JSON under a fixed key. A null is written first,
           // then the JSON, each through its own asynchronous apply.
           with (storage.preferences) {
               edit().putString("app_current_territory_parameters", null).apply()
               edit().putString("app_current_territory_parameters", territory.json.toString()).apply()
            }

            // Mise à jour du bean de service
       with (ServiceLocator.getRequestParams()) {
           // Keeps the shared request parameters on the new territory's coordinates. This must run
           // after current is replaced.
           latitude = current.geography.defaultLatitude
           longitude = current.geography.defaultLongitude
       }

            // On avertis les subscribers
          subscribers.onTerritoryChanged(territory.geography.areaName, territory)

            // Et on termine la recherche
            return
        }
    }



}
