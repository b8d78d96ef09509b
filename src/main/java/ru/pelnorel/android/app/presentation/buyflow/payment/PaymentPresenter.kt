/*
 * Chooses how a payment is presented and receives its outcome. Status 3 opens the processor's
 * payment URL. Any other status, null included, builds a Stripe customer configuration from the
 * processor's payment details and asks the view to show the payment sheet. Redirect URLs go to the
 * processor, and the view closes only when the processor accepts one. Payment sheet results are
 * only printed.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment

import javax.inject.Inject
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class PaymentPresenter @Inject constructor(
    private val paymentInteractor: PaymentProcessor,
) : AppPresenter<PaymentView>() {

    fun onStatusChanged(status: Int?) {
        // Status 3 opens the payment page by URL, any other status shows the payment sheet
        when (status) {
            3 -> viewState.openPaymentUrl(paymentInteractor.paymentUrl, "")
            else -> presentPaymentSheet()
        }
    }

    fun handleRedirectUrl(url: String): Boolean {
        if (paymentInteractor.handlePaymentUrl(url)) {
            viewState.close()
            return true
        }
        return false
    }

    private fun presentPaymentSheet() {
        // When paymentDetails is null nothing is shown. When it is present, a null clientSecret or
        // publishableKey throws a NullPointerException at !!.
        paymentInteractor.paymentDetails?.let { details ->
            val configuration = PaymentSheet.CustomerConfiguration(
                id = details.customerId,
                ephemeralKeySecret = details.ephemeralKey
            )
            viewState.showPaymentSheet(
                clientSecret = details.clientSecret!!,
                publishableKey = details.publishableKey!!,
                customerConfiguration = configuration
            )
        }
    }

    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
                print("Canceled")
            }
            is PaymentSheetResult.Failed -> {
                print("Error: ${paymentSheetResult.error}")
            }
            is PaymentSheetResult.Completed -> {
                print("Completed")
            }
        }
    }
}
