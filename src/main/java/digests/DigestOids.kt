// Bouncy Castle's NIST digest identifiers under the name R8 gave them in the app's code (package
// digests), handed on to the served library's NISTObjectIdentifiers; called members only.
package digests

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers

object DigestOids {
    val SHA256: ASN1ObjectIdentifier = NISTObjectIdentifiers.id_sha256
    val SHA512: ASN1ObjectIdentifier = NISTObjectIdentifiers.id_sha512
    val SHAKE128: ASN1ObjectIdentifier = NISTObjectIdentifiers.id_shake128
    val SHAKE256: ASN1ObjectIdentifier = NISTObjectIdentifiers.id_shake256
}
