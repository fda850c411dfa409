package app.clicks

/**
 * The screen listing the contacts to notify about the user's rides; its rows open the contact's
 * edit and delete actions.
 */
interface NotifyContactListener
