// Stand-in for a Lottie internal (shape content) copied into the app; called members only. No job of
// the app reaches it.
package graphics.content

/**
 * Something a layer draws.
 */
interface Content
