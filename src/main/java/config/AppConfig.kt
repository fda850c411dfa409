package config

import app.registry.ServiceLocator
import app.settings2.FeatureFlag
import app.territory.TerritoryManager
import tutorial.ShowCaseManager
import java.util.LinkedList

/**
 * The settings the followed ride's screen reads, taken from the current territory, the regional
 * features and the signed-in account.
 */
object AppConfig {
    val settings = Settings()
    val modules = Modules()

    class Settings {
        val options = Options()
        val account = Account()
    }

    class Options {
        /** Changing a booking's passengers follows the regional remove_passenger feature. */
        val changePassenger: FeatureFlag
            get() = TerritoryManager.config.notifications.removePassenger ?: FeatureFlag()

        /** Hours before the pickup under which the ride can no longer be cancelled. */
        val hoursThreshold: Int get() = TerritoryManager.current.booking.cancellationThreshold

        /** The tutorial steps still waiting to be shown. */
        val onboardingItems: List<Any?> get() = ArrayList(ShowCaseManager.queue.items as LinkedList<*>)
    }

    class Account {
        val restrictions = Restrictions()
    }

    class Restrictions {
        /** Without a signed-in user the account can only be read. */
        val readOnly: Boolean get() = !ServiceLocator.getUserSession().isLoggedIn()
    }

    class Modules {
        val options = ModuleOptions()
    }

    class ModuleOptions {
        /** The regional call_driver feature; null when the region does not name it. */
        val callDriver: FeatureFlag? get() = TerritoryManager.config.notifications.callDriver
    }
}
