package startup

/**
 * The build's app configuration read at start-up: the drawer menu entries shown after the home map.
 */
object PaymentConfigProvider {

    /**
     * Node names of the drawer menu entries, in order. Entries that need an account or a payment
     * option are dropped by the drawer when they don't apply.
     */
    val menuIds: List<String> = listOf("Menu_RIDES", "Menu_WALLET", "Menu_CONTACT")

    /**
     * The territory whose payment configuration is in use: the current one.
     */
    fun current() = app.territory.TerritoryManager.current
}
