package verify

import contact.ContactType

/**
 * Stand-in for the library client that sends a verification message (address, code) on a contact
 * channel. No part of the app constructs one.
 */
interface VerificationApi {
    fun send(type: ContactType, address: String, code: String, onSent: (Any?) -> Any?, onError: (Any?, Any?, Any?) -> Any?)
}
