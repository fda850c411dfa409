package app.ui.card

/**
 * State of a small card shown over the home map: subject is what the card shows (a stop, or the
 * activity for a popup), handle is who acts on it (the fragment, or the popup's dialog), screenName
 * the analytics name of the card.
 */
class CardPresenter {
    var subject: Any? = null
    var handle: Any? = null
    var screenName: String? = null
}
