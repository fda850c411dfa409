package stepper

/**
 * Told by a quantity stepper each time its count goes down or up: the new count, the stepper's
 * tag (the row's type) and the clicked view's tag.
 */
interface EquipmentSelectionListener {
    fun onQuantityDecreased(count: Int, viewType: String, item: String?)

    fun onQuantityIncreased(count: Int, viewType: String, item: String?)
}
