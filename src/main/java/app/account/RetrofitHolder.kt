package app.account

/**
 * Holder of the app's shared resources, built once by the registry.
 */
class RetrofitHolder
