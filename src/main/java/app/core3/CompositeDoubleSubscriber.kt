/*
 * Passes each double value on to every wrapped subscriber, in the order they were given to the
 * constructor.
 */
package app.core3

import app.subscribers.DoubleSubscriber

class CompositeDoubleSubscriber(vararg subscribers: DoubleSubscriber) : DoubleSubscriber {
    val subscribers: Array<out DoubleSubscriber> = subscribers

    override fun onValue(value: Double) {
        for (element in subscribers)
            element.onValue(value)
    }
}
