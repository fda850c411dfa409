package app.ui.servers

/**
 * The screen that owns the server list (ServerSettingsActivity); the list's rows hand their
 * actions to it.
 */
interface ServerSelectionCallback
