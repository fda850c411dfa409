// Stand-in for a Compose runtime internal that R8 merged into the app's code (the composer
// interface); called members only. No job of the app reaches it.
package runtime.snapshot

/**
 * What a composable body is handed to record its groups and remembered values.
 */
interface ComposerApi
