package cardlist

import app.model.PaymentMethod2

/**
 * A screen that manages the saved payment methods: told when a method's row asks to delete it or
 * to make it the default, and when the list is shown or hidden.
 */
interface CardManageListener {
    fun onShown()

    fun onHidden()

    fun onDeleteCard(card: PaymentMethod2?)

    fun onSetDefaultCard(card: PaymentMethod2)
}
