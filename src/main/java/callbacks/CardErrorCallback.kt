package callbacks

/**
 * Failure of a call from the saved cards screen: the wallet error callback.
 */
typealias CardErrorCallback = app.wallet.callbacks.CardErrorLambda
