// Stand-in for a type that R8 merged into the app's code (a subscriber that a holder's set keeps);
// it has no members that its users call.
package events

/**
 * Something kept in a TaggedHolder's subscriber set.
 */
interface Subscriber
