/*
 * Java-serializable pairing of a publishable key with a payment flow number. Equality and hashing
 * use both fields.
 */
package ru.pelnorel.android.app.entity

import java.io.Serializable

/**
 * Object containing the publishable key and payment flow
 */

class PaymentInfo(
    val publishableKey: String,
    val flow: Int
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentInfo) return false

        if (publishableKey != other.publishableKey) return false
        if (flow != other.flow) return false

        return true
    }

    /**
     * For key hash h and flow 7 the result is 31 * h + 7.
     */
    override fun hashCode(): Int {
        var result = publishableKey.hashCode()
        result = 31 * result + flow
        return result
    }

    override fun toString(): String {
        return "PaymentInfo(publishableKey=$publishableKey, flow=$flow)"
    }
}
