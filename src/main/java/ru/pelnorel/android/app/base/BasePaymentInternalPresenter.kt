/*
 * Base presenter for a card-entry payment screen: it checks the card number, expiry and CVV as the
 * user types and drives a PaymentView. Each input handler writes into the shared cardData and then
 * calls the subclass's updateCardState, which can use isCardDataValid to set the button state. On
 * first attach it picks the icon set and CVV visibility from flowType and listens to the
 * processor's card stream. Payment results go back through the processor's resultSubject.
 */
package ru.pelnorel.android.app.base

import com.stripe.android.payments.paymentlauncher.PaymentResult
import java.util.Calendar
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.CardTypeDetector
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.paymentcards.CardType

@InjectViewState
abstract class BasePaymentInternalPresenter<V : PaymentView>
constructor(private val paymentInteractor: PaymentProcessor, private val cardValidationManager: CardTypeDetector, private val flowType: Int, private val router: ScreenRouter) : AppPresenter<V>() {

    /**
     * Flow type 7 selects the stricter path: the security code is shown, the second icon set is
     * used, and expired months are rejected outright.
     */
    protected val isCardFlow: Boolean
        get() = flowType == 7

    private val altCardIcons: List<PaymentIcon> by lazy {
        listOf(
            PaymentIcon(R.drawable.ic_payment_available_visa),
            PaymentIcon(R.drawable.ic_payment_available_mc),
            PaymentIcon(R.drawable.ic_payment_available_maestro),
            PaymentIcon(R.drawable.ic_payment_available_mir))
    }

    private val defaultCardIcons: List<PaymentIcon> by lazy {
        listOf(
            PaymentIcon(R.drawable.ic_payment_available_visa),
            PaymentIcon(R.drawable.ic_payment_available_mc),
            PaymentIcon(R.drawable.ic_payment_amex),
            PaymentIcon(R.drawable.ic_payment_union))
    }

    /**
     * Every input handler changes this object in place, and subclasses read it when they update
     * state.
     */
    protected val cardData = CardInfo.createEmpty()
    private var saveCard = false
    private var cardAttached = false

    abstract fun showCardForm()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Lets the subclass react to the empty card data before any input arrives.
        updateCardState()
        viewState.setSecurityCodeVisible(isCardFlow)
        viewState.showCardIcons(if (isCardFlow) defaultCardIcons else altCardIcons)
        // Cards from the processor reach the view only while paymentDetails is set; saveCard is
        // read when each card arrives, so the latest checkbox value is sent.
        paymentInteractor.cardSubject.doOnNext { card ->
            paymentInteractor.paymentDetails?.let { data ->
                cardAttached = true
                viewState.showCardDetails(card, data.publishableKey, data.customerId, data.clientSecret, saveCard)
            }
        }.subscribe().connect()
    }

    fun onCardNumberInput(cardNumber: String) {
        val type = cardValidationManager.detectCardType(cardNumber)

        when (type) {
            CardType.AMERICAN_EXPRESS -> viewState.showAmexLayout()
            CardType.VISA -> viewState.showVisaLayout()
            CardType.MC -> viewState.showMastercardLayout()
            CardType.MIR -> viewState.showMirLayout()
            CardType.UNION -> viewState.showUnionLayout()
            CardType.JCB -> viewState.showJcbLayout()
            else -> viewState.showDefaultLayout()
        }
        // American Express codes are four digits and every other type uses three, so
        // AMERICAN_EXPRESS gives length 4.
        viewState.setCvvLength(if (type == CardType.AMERICAN_EXPRESS) 4 else 3)
        viewState.setCvvFourDigits(type == CardType.AMERICAN_EXPRESS)
    }

    fun onCvvInput(cvv: String) {
        cardData.cvv = cvv
        updateCardState()
        // Sent after each edit; its tag strategy keeps only the newest command with that tag for a
        // view that reattaches.
        viewState.showCardError()
    }

    fun onCardNumberSet(cardNumber: String) {
        this.cardData.cardNumber = cardNumber
        updateCardState()
        viewState.showCardError()
    }

    fun onExpirationInput(expirationDate: String) {
        cardData.expirationDate = expirationDate
        updateCardState()
        viewState.showCardError()
    }

    fun validateExpiration() {
        // An empty expiry shows no error, so the field is not flagged before the user types.
        if (!cardData.expirationDate.isBlank() && !isExpirationValid(cardData.expirationDate, isCardFlow)) {
            viewState.showExpirationError()
        } else {
            viewState.hideExpirationError()
        }
    }

    fun onSaveCardChecked(saveCard: Boolean) {
        this.saveCard = saveCard
    }

    /**
     * Input is normalised before it is stored: "4242 4242" becomes "42424242" and "925" becomes
     * "09/25".
     */
    fun onCardDataEntered(cardNumber: String, expirationDate: String, cvvCode: String) {
        this.cardData.cardNumber = stripSpaces(cardNumber)
        this.cardData.expirationDate = formatExpiration(expirationDate)
        this.cardData.cvv = cvvCode

        updateCardState()
    }

    /**
     * The CVV check sets only a minimum, so three digits pass even for American Express; the
     * expiry check depends on the flow.
     */
    protected fun isCardDataValid(): Boolean = !cardData.cardNumber.isBlank() && cardData.cvv.length >= 3 && isExpirationValid(
        cardData.expirationDate,
        isCardFlow
    )

    /**
     * Examples: "1225" gives "12/25"; "925" is padded to "0925" and then gives "09/25"; "025" and
     * any other length, such as "12/25", come back unchanged.
     */
    private fun formatExpiration(rawExpiration: String): String {
        return when {
            rawExpiration.length == 4 -> {
                val part1 = rawExpiration.substring(0, 2)
                val part2 = rawExpiration.substring(2)
                "$part1/${part2}"
            }
            rawExpiration.length == 3 -> {
                if (rawExpiration[0] != '0') formatExpiration("0$rawExpiration")
                else rawExpiration
            }
            else -> rawExpiration
        }
    }

    /**
     * Raw and slashed input both work, so "1225" and "12/25" each give month 12 and year 2025; a
     * non-numeric part is caught below and returns false.
     */
    private fun isExpirationValid(monthYear: String, isCardFlow: Boolean): Boolean {
        if (monthYear.isBlank() || monthYear.length < 4 || monthYear == "null") return false
        try {
            val parts = formatExpiration(monthYear).split("/")
            val monthInt = parts[0].toInt()
            val yearInt = (parts[1].toInt() + 2000)

            // check month is in range
            if (monthInt in 1..12) {
                // check year is not before the current year
                if (yearInt < Calendar.getInstance()[Calendar.YEAR]) return false

                // check if the last minute of the expiration month is already past
                val calendar: Calendar = Calendar.getInstance()
                // Clearing drops the current day and time, so the date starts at the first instant
                // of the month.
                calendar.clear()
                calendar[Calendar.MONTH] = monthToIndex(monthInt)
                calendar[Calendar.YEAR] = yearInt
                // For 12/25 this moves to January 2026 and then back one minute, giving 23:59 on
                // 31 December 2025.
                calendar.add(Calendar.MONTH, 1)
                calendar.add(Calendar.MINUTE, -1)
                if (calendar.timeInMillis < Calendar.getInstance().timeInMillis) {
                    // An expired month is rejected only in the card flow and accepted elsewhere,
                    // while a past year is rejected in both.
                    return !isCardFlow
                }
            } else return false

        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    /**
     * Converts 1..12 to Calendar's zero-based month index; the caller has already checked the
     * range.
     */
    private fun monthToIndex(month: Int) = when (month) {
        1 -> 0
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 4
        6 -> 5
        7 -> 6
        8 -> 7
        9 -> 8
        10 -> 9
        11 -> 10
        12 -> 11
        else -> 0
    }

    private fun stripSpaces(cardNumber: String): String {
        // Removes every whitespace character, including tabs and line breaks.
        return cardNumber.replace(Regex("\\s"), "")
    }

    fun onPaymentResult(paymentResult: PaymentResult) {
        // Passes the result on to the processor's result stream.
        paymentInteractor.resultSubject.onNext(paymentResult)
    }

    abstract fun updateCardState()
}
