/*
 * Runs a card-entry payment screen: each field edit goes to the presenter, which calls back
 * through the PaymentView overrides to show errors, brand icons, CVV length and the pay button
 * state. The Stripe PaymentLauncher is built in onAttach from the publishable key in the fragment
 * arguments, so that argument must be set before the fragment is attached. When the presenter
 * calls showCardDetails, the card is confirmed against the client secret it passes. The result
 * comes back through onPaymentLauncherResult to presenter.onPaymentResult. Subclasses supply the
 * presenter.
 */
package ru.pelnorel.android.app.ui.payment

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult

import kotlinx.android.synthetic.main.f_payment.*

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.base.BasePaymentInternalPresenter
import ru.pelnorel.android.app.base.PaymentIcon
import ru.pelnorel.android.app.base.PaymentView
import ru.pelnorel.android.app.data.system.AgreementLinksBuilder
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.system.makeVisibleOrGone
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.payment.card.CardNumberTextWatcher
import ru.pelnorel.android.app.ui.buyflow.payment.card.ExpiryDateTextWatcher

@Suppress("OverridingDeprecatedMember")
abstract class BasePaymentFragment<V : PaymentView, out P : BasePaymentInternalPresenter<V>> : BaseFragment(),
        PaymentView {

    override val layoutId: Int = R.layout.f_payment

    /**
     * Set only in onAttach. Reading it before then, for example if showCardDetails runs before
     * attach, throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentLauncher: PaymentLauncher

    abstract val presenter: P

    /**
     * One instance is kept so that setCvvFourDigits changes the same watcher that is attached to
     * cardNumber.
     */
    private val cardFormatter = CardNumberTextWatcher(false)

    /**
     * Lazy because requireContext needs an attached fragment. It is first built in onViewCreated.
     */
    private val paymentHelper: AgreementLinksBuilder by lazy { AgreementLinksBuilder(requireContext()) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the argument is absent, the launcher is created with an empty key.
        val publishableKey: String = requireArguments().getString(KEY_PUBLISHABLE_KEY, "")
        // Creating it here with the fragment registers the launcher's result callback early in the
        // lifecycle, as the ActivityResult API requires.
        paymentLauncher = PaymentLauncher.create(
            this,
            publishableKey,
            null,
            ::onPaymentLauncherResult
        )
    }

    override fun onStart() {
        super.onStart()
        // The callback's flag is ignored; the current card fields are re-submitted each time
        setCancelListener {
            // The safe calls fall back to empty strings if the synthetic views are not available
            // when the listener fires.
            presenter.onCardDataEntered(
                cardNumber?.text?.toString() ?: "",
                cardExpirationDate?.text?.toString() ?: "",
                cardCvv?.text?.toString() ?: ""
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Text watchers fire in the order they are added, so the formatting watchers run before
        // the presenter watchers added below.
        cardNumber.addTextChangedListener(cardFormatter)
        cardExpirationDate.addTextChangedListener(ExpiryDateTextWatcher())

        cardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Both presenter calls receive the same text.
                presenter.onCardNumberInput(s.toString())
                presenter.onCardNumberSet(s.toString())
            }
        })

        cardExpirationDate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                presenter.onExpirationInput(s.toString())
            }
        })

        // Expiry is validated only when the field loses focus. Gaining focus does nothing.
        cardExpirationDate.setOnFocusChangeListener { _, hasFocus ->
            when (hasFocus) {
                false -> presenter.validateExpiration()
                true -> Unit
            }
        }

        cardCvv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                presenter.onCvvInput(s.toString())
            }
        })

        // Link clicks in the agreement text go to openWeb. LinkMovementMethod is what makes those
        // spans clickable.
        privacyPolicyAgreement.text = paymentHelper.buildAgreementText { url -> openWeb(url) }
        privacyPolicyAgreement.movementMethod = LinkMovementMethod.getInstance()

        // This button does not pay. It asks the presenter for the card form, and the charge starts
        // later when the presenter calls showCardDetails.
        paymentButton.setOnClickListener {
            presenter.showCardForm()
        }
        savedCardSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSaveCardChecked(isChecked)
        }

        view.applyInsets()
    }

    override fun showCardDetails(
        cardInfo: PaymentMethodCreateParams.Card,
        publishableKey: String,
        customerId: String,
        clientSecret: String,
        saveCard: Boolean
    ) {
        // The launcher already holds the publishable key from onAttach, so only the card, secret
        // and save flag are used here.
        launchCardPayment(paymentLauncher, cardInfo, clientSecret, saveCard)
    }

    override fun setSecurityCodeVisible(visible: Boolean) {
        savedCardSwitch.makeVisibleOrGone(visible)
    }

    override fun showCardError() {
        cardErrorText.makeGone()
        cardErrorImg.makeGone()
    }

    /**
     * The button and its label are enabled together so they look the same.
     */
    override fun enablePaymentButton() {
        paymentButton.isEnabled = true
        paymentText.isEnabled = true
    }

    override fun disablePaymentButton() {
        paymentButton.isEnabled = false
        paymentText.isEnabled = false
    }

    override fun showExpirationError() {
        cardExpirationDateErrorImg.makeVisible()
    }

    override fun hideExpirationError() {
        cardExpirationDateErrorImg.makeGone()
    }

    private fun launchCardPayment(
        launcher: PaymentLauncher,
        card: PaymentMethodCreateParams.Card,
        clientSecret: String,
        saveCard: Boolean
    ) {
        // The card params are wrapped into a payment-method create request and confirmed with the
        // intent's client secret. For example, saveCard=true requests OffSession future usage so
        // the card can be charged later, and false sets Blank.
        launcher.confirm(ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
            PaymentMethodCreateParams.create(card), clientSecret).apply {
            setupFutureUsage = if (saveCard) {
                ConfirmPaymentIntentParams.SetupFutureUsage.OffSession
            } else {
                ConfirmPaymentIntentParams.SetupFutureUsage.Blank
            }
        })
    }

    /**
     * Each brand method only picks a drawable; showCardBrandIcon does the rest.
     */
    override fun showVisaLayout() {
        showCardBrandIcon(R.drawable.ic_payment_visa)
    }

    override fun showMastercardLayout() {
        showCardBrandIcon(R.drawable.ic_payment_mc)
    }

    override fun showMirLayout() {
        showCardBrandIcon(R.drawable.ic_payment_mir)
    }

    override fun showUnionLayout() {
        showCardBrandIcon(R.drawable.stripe_ic_unionpay)
    }

    override fun showAmexLayout() {
        showCardBrandIcon(R.drawable.stripe_ic_amex)
    }

    override fun showJcbLayout() {
        showCardBrandIcon(R.drawable.stripe_ic_jcb)
    }

    override fun setCvvLength(length: Int) {
        // Replaces every existing filter on the field with one length limit. For example, a length
        // of 4 allows four characters.
        cardCvv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    override fun setCvvFourDigits(isAmex: Boolean) {
        // Only the card number formatter is switched; the CVV limit comes from setCvvLength.
        cardFormatter.setAmex(isAmex)
    }

    private fun showCardBrandIcon(@DrawableRes iconRes: Int) {
        // Dims the list of accepted brands to half opacity while a single brand icon is shown.
        // showDefaultLayout sets it back to 1.0.
        paymentCards.alpha = 0.5f
        Glide.with(requireContext())
                .load(iconRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cardVendorImg)
    }

    override fun showDefaultLayout() {
        paymentCards.alpha = 1.0f
        // Clears the brand icon so that no brand is shown.
        cardVendorImg.setImageBitmap(null)
    }

    override fun showCardIcons(paymentCardList: List<PaymentIcon>) {
        // A new adapter is made on every call, replacing the whole list.
        paymentCards.adapter = PaymentCardAdapter(paymentCardList)
    }

    private fun onPaymentLauncherResult(paymentResult: PaymentResult) {
        // The only path by which a launcher result reaches the presenter.
        presenter.onPaymentResult(paymentResult)
    }

    companion object {
        /**
         * Read in onAttach to build the PaymentLauncher.
         */
        const val KEY_PUBLISHABLE_KEY = "key_publishable_key"
    }
}
