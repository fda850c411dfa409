package app.territory

/**
 * A transport service the current territory runs: one of its booking settings'
 * all_available_services, by name (id), with its settings when the backend sends any.
 */
class TransportService(val id: String, val config: ServiceSettings? = null)
