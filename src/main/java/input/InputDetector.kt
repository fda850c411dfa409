// Stand-in for a Compose internal copied into the app (the tap gesture
// detector); called members only. No job of the app reaches it.
package input

import scope.InputScope

/**
 * Detects taps in scope and calls the block's callbacks; without Compose pointer input nothing
 * arrives, so it returns at once.
 */
object InputDetector {
    suspend fun detect(block: DetectorBlock, scope: InputScope) {}
}
