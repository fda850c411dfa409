package app.actions

/**
 * Describes a menu item that EnumNames.putOrderEntry files under its key.
 */
interface ItemDescriptor
