/*
 * Tokenized payment method data whose type defaults to "tokenized" when not given. It uses value
 * equality over token, type, card number and encrypted CVV, and PaymentMethodMapper turns it into
 * a request object.
 */
package ru.pelnorel.android.app.entity

class PaymentMethodObject(
    val token: String,
    val type: String = "tokenized",
    val cardNumber: String,
    val encryptedCvv: String
) {
    /**
     * Type takes part too, so an object built with a non-default type never equals one using the
     * default.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentMethodObject) return false

        if (token != other.token) return false
        if (type != other.type) return false
        if (cardNumber != other.cardNumber) return false
        if (encryptedCvv != other.encryptedCvv) return false

        return true
    }

    /**
     * Same field order as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + cardNumber.hashCode()
        result = 31 * result + encryptedCvv.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaymentMethodObject(token=$token, type=$type, cardNumber=$cardNumber, encryptedCvv=$encryptedCvv)"
    }
}
