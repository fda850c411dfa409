package app.menu

import app.actions.ItemDescriptor

/**
 * A menu entry as EnumNames.putOrderEntry stores it: two codes and the item's descriptor.
 */
class MenuItemViewHolder(val first: Int, val second: Int, val descriptor: ItemDescriptor)
