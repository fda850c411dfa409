package app.territory

import app.settings2.FeatureFlag

/**
 * The settings of a transport service: whether its rides list their intermediate stops.
 */
class ServiceSettings(val intermediateStops: FeatureFlag? = null)
