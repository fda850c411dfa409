/*
 * Relays each event to every wrapped subscriber in array order. An empty array makes the call a
 * no-op.
 */
package app.core3

import app.subscribers.VoidSubscriber

class CompositeVoidSubscriber(vararg subscribers: VoidSubscriber) : VoidSubscriber {
    val subscribers: Array<out VoidSubscriber> = subscribers

    override fun onEvent() {
        for (element in subscribers)
            element.onEvent()
    }
}
