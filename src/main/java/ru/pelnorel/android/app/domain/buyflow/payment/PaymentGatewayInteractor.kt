/*
 * Reads gateway redirect URLs: hasPaymentReference tells whether a URL names a payment, and
 * parseStatus turns the URL into a Status whose id holds the payment_id or orderId value found by
 * getQueryParam.
 */
package ru.pelnorel.android.app.domain.buyflow.payment

import java.net.URI


class PaymentGatewayInteractor {

    companion object {}

    enum class Status {
        FAILED, SUCCEED, PENDING;

        var id: String = ""
    }

    fun hasPaymentReference(url: String) = url.contains("payment_id") or url.contains("orderId")

    fun parseStatus(url: String): Status {
        // A failure is checked before any id, so "status=Failed&payment_id=7" gives FAILED with id
        // "7".
        return if (url.contains("status") && getQueryParam(url,"status") == "Failed") {
            Status.FAILED.apply {
                id = getQueryParam(url, "payment_id")
            }
        } else if (url.contains("payment_id")) {
            Status.PENDING.apply {
                id = getQueryParam(url, "payment_id")
            }
        } else if (url.contains("orderId")) {
            Status.PENDING.apply {
                id = getQueryParam(url, "orderId")
            }
        } else {
            Status.FAILED
        }
    }

    /**
     * Takes the first query pair starting with name and drops name plus one character, e.g.
     * "payment_id=42&status=ok" gives "42"; a URL with no query or no matching pair gives "".
     */
    private fun getQueryParam(url: String, name: String): String {
        val uri = URI(url)
        return (uri.query ?: "")
                .split("&")
                .asSequence()
                .find { it.startsWith(name) }
                ?.substring(name.length+1)
                ?: ""
    }
}
