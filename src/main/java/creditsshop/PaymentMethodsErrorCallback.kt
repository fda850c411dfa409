package creditsshop

/**
 * Failure to load the saved payment methods for a credits purchase: the wallet error callback.
 */
typealias PaymentMethodsErrorCallback = app.wallet.callbacks.CardErrorLambda
