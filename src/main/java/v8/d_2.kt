// Stand-in for a Compose internal copied into the app (a composable
// content block); called members only. No job of the app reaches it.
package v8

/**
 * Content that draws itself into a composer.
 */
interface d_2
