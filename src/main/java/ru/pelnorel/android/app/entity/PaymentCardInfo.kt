/*
 * Holds a card token with its type, vendor and encrypted CVV. Only token and encryptedCvv are
 * readable from outside, but equals and hashCode compare all four fields, so two instances with
 * the same token and CVV still differ if tokenType or vendor differ.
 */
package ru.pelnorel.android.app.entity

class PaymentCardInfo(
    val token: String,
    private val tokenType: String,
    private val vendor: String,
    val encryptedCvv: String
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentCardInfo) return false

        if (token != other.token) return false
        if (tokenType != other.tokenType) return false
        if (vendor != other.vendor) return false
        if (encryptedCvv != other.encryptedCvv) return false

        return true
    }

    /**
     * Combines the fields in the same order equals checks them, keeping equal objects' hashes
     * equal.
     */
    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + tokenType.hashCode()
        result = 31 * result + vendor.hashCode()
        result = 31 * result + encryptedCvv.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaymentCardInfo(token=$token, tokenType=$tokenType, vendor=$vendor, encryptedCvv=$encryptedCvv)"
    }
}
