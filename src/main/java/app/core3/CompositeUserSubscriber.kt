/*
 * Forwards each user change and each clear event to every wrapped subscriber in array order. With
 * no subscribers, both calls do nothing.
 */
package app.core3

import app.subscribers.UserSubscriber

class CompositeUserSubscriber(vararg subscribers: UserSubscriber) : UserSubscriber {
    val subscribers: Array<out UserSubscriber> = subscribers

    override fun onUserChanged(user: CustomerRef) {
        for (element in subscribers)
            element.onUserChanged(user)
    }

    override fun onCleared() {
        for (element in subscribers) {
            element.onCleared()
        }
    }
}
