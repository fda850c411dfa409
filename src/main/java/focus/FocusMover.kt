/*
 * Moves focus from the active child of a held ActionType's focus node, using an integer direction
 * code. It first picks a ProfileInfo requester and calls requestFocus on it when it differs from
 * DEFAULT. Otherwise it looks up the next node for that direction and hands it to a_2.N. Codes
 * outside 1–8 throw IllegalStateException, and the result reports whether a target was found.
 */
package focus

import app.callback.FocusTraversal
import k0.x_2
import v1.findActiveChild

/**
 * A class responsible for moving focus within a focusable component hierarchy based on a given direction.
 */
class FocusMover : FocusDirector {

    /**
     * Represents the current focus target within the component hierarchy.
     */
    private val focusTarget = ActionType()

    /**
     * Moves focus in the specified [direction].
     *
     * @param direction The direction in which to move focus.
     * @return `true` if focus was moved successfully, `false` otherwise.
     */
    fun moveFocus(direction: Int): Boolean {
        val lastFocusNode = focusTarget.focusNode
        // Searching starts from the node held by focusTarget; with no active child there is
        // nothing to move from, so the call returns false.
        val focusedChild = lastFocusNode.findActiveChild() ?: return false
        val searchType = SnapshotCreator()
        val defaultRequester = ProfileInfo.DEFAULT
        // A fresh SnapshotCreator is passed to the child's X_3 only when X_3 is non-null;
        // otherwise the call is skipped.
        focusedChild.X_3?.q0(searchType)

        // Each of the codes 1–8 is mapped to a requester, checked through FocusDirection.matches;
        // any other code throws here.
        val moveType: ProfileInfo = when {
            FocusDirection.matches(direction, 1) ||
                    FocusDirection.matches(direction, 2) ||
                    FocusDirection.matches(direction, 5) ||
                    FocusDirection.matches(direction, 6) -> defaultRequester
            FocusDirection.matches(direction, 3) -> {
                (if (defaultRequester != defaultRequester) defaultRequester else null) ?: defaultRequester
            }

            FocusDirection.matches(direction, 4) -> {
                (if (defaultRequester != defaultRequester) defaultRequester else null) ?: defaultRequester
            }

            FocusDirection.matches(direction, 7) ||
                    FocusDirection.matches(direction, 8) -> defaultRequester
            else -> throw IllegalStateException("Invalid FocusDirection")
        }

        // A requester other than DEFAULT takes the focus directly, and the node search below is
        // skipped.
        if (moveType != defaultRequester) {
            moveType.requestFocus()
            return true
        } else {
            val nextFocusNode: x_2? = when {
                // Directions 1 and 2 yield no node, so on this path they end with false.
                FocusDirection.matches(direction, 1) ||
                        FocusDirection.matches(direction, 2) -> null

                FocusDirection.matches(direction, 3) ||
                        FocusDirection.matches(direction, 4) ||
                        FocusDirection.matches(direction, 5) ||
                        FocusDirection.matches(direction, 6) -> {
                    // Codes 3–6 search from the held focus node, passing the same direction code
                    // on.
                    FocusTraversal.find(lastFocusNode, direction)
                }

                FocusDirection.matches(direction, 7) -> {
                    // Code 7 searches from the active child, passing code 4 rather than 7.
                    FocusTraversal.find(focusedChild, 4)
                }

                FocusDirection.matches(direction, 8) -> {
                    // Code 8 uses the active child's T() result, with no traversal search.
                    focusedChild.T()
                }

                else -> throw IllegalStateException("Invalid FocusDirection")
            }

            // A null node means no target was found and is reported as false; otherwise the node
            // goes to a_2.N and the move counts as done.
            return if (nextFocusNode == null) {
                false
            } else {
                io.sentry.config.a_2.N(nextFocusNode)
                true
            }
        }
    }
}
