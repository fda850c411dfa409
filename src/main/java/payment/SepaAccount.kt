/*
 * Holds an account name and an IBAN, and toString prints both as SEPA(name=..., ibanNumber=...).
 */
package payment

data class SepaAccount(var accountName: String, var ibanNumber: String) {
    override fun toString(): String {
        return "SEPA(name=$accountName, ibanNumber=$ibanNumber)"
    }
}
