package callbacks

/**
 * Failure of a call from the saved bank accounts screen: the wallet error callback.
 */
typealias IbanErrorCallback = app.wallet.callbacks.CardErrorLambda
