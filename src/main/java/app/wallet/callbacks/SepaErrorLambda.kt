package app.wallet.callbacks

/**
 * Failure while saving a new bank account: the wallet error callback.
 */
typealias SepaErrorLambda = app.wallet.callbacks.CardErrorLambda
