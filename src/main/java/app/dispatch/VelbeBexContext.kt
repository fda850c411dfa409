package app.dispatch

/**
 * What an authorised client of the VelbeBex partner's API is built from (DispatchLambda kind 7):
 * its OAuth parameters (an OAuthParameters) and the store of its token (a TokenSource).
 */
class VelbeBexContext(val parameters: Any?, val source: Any?)
