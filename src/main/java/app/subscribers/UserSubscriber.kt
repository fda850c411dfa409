package app.subscribers

import app.core3.CustomerRef

/**
 * Told when the signed-in user changes, and when the session is cleared on logout.
 */
interface UserSubscriber {
    fun onUserChanged(user: CustomerRef)
    fun onCleared()
}
