package app.autocomplete

/**
 * The screen that shows the suggestions (SearchAutocompleteActivity); a tapped row is handed to it
 * through ClickDispatcher kind 22.
 */
interface SuggestionListener
