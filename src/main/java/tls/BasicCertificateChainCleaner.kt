package tls

import okhttp3.internal.tls.CertificateChainCleaner as k_2
import okhttp3.internal.tls.TrustRootIndex as d_2
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * A certificate chain cleaner that follows each certificate's signer through the received chain
 * until it reaches a trusted certificate.
 */
class BasicCertificateChainCleaner(private val trustRootIndex: d_2) : k_2() {
    /**
     * Equality depends only on the trust root index, so cleaners sharing an index are
     * interchangeable.
     */
    override fun equals(other: Any?) = when {
        other === this -> true
        other is BasicCertificateChainCleaner -> other.trustRootIndex == trustRootIndex
        else -> false
    }

    override fun hashCode(): Int {
        return trustRootIndex.hashCode()
    }

    @Throws(SSLPeerUnverifiedException::class)
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        // The first certificate is taken as the leaf. An empty chain makes removeFirst throw
        // NoSuchElementException.
        val queue = ArrayDeque<Certificate>(chain)
        val result = mutableListOf<Certificate>()
        result.add(queue.removeFirst())

        var foundTrustedCertificate = false

        // Each pass adds at most one certificate. After MAX_SIGNERS passes without reaching a
        // self-signed trusted root, the chain is rejected below.
        followIssuerChain@ for (c in 0 until MAX_SIGNERS) {
            // Every element must be an X509Certificate; any other type throws ClassCastException
            // here or in the search below.
            val toVerify = result[result.size - 1] as X509Certificate

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate
            // to the end of the chain unless it's already present. (That would happen if the first
            // certificate in the chain is itself a self-signed and trusted CA certificate.)
            val trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify)
            if (trustedCert != null) {
                if (result.size > 1 || toVerify != trustedCert) {
                    result.add(trustedCert)
                }
                // A self-signed trusted certificate is a root; the chain is complete.
                if (verifySignature(trustedCert, trustedCert)) return result

                // A trusted certificate that is not self-signed is an intermediate. Keep looking
                // for its signer, but the chain may now end without one.
                foundTrustedCertificate = true
                continue
            }

            // Search for a certificate in the chain that signed this certificate. This is typically
            // the next element in the chain, but it could be any element.
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                val signingCert = iterator.next() as X509Certificate
                if (signingCert.basicConstraints >= 0 && verifySignature(toVerify, signingCert)) {
                    // We found the signing certificate. Move it to the end of the result chain.
                    iterator.remove()
                    result.add(signingCert)
                    continue@followIssuerChain
                }
            }

            // We couldn't find this certificate's signer. The chain ends here if a trusted
            // certificate was already reached.
            if (foundTrustedCertificate) {
                return result
            }
            throw SSLPeerUnverifiedException("Failed to find a trusted cert that signed $toVerify")
        }

        throw SSLPeerUnverifiedException("Certificate chain too long: $result")
    }

    private fun verifySignature(toVerify: X509Certificate, signingCert: X509Certificate): Boolean {
        // Comparing names first skips the costly signature check for certificates that cannot be
        // the issuer.
        if (toVerify.issuerDN != signingCert.subjectDN) return false
        return try {
            toVerify.verify(signingCert.publicKey)
            true
        } catch (_: GeneralSecurityException) {
            false
        }
    }

    companion object {
        /** Maximum number of signers followed before the chain is rejected. */
        private const val MAX_SIGNERS = 9
    }
}
