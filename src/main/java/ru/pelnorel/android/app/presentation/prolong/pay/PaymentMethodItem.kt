/*
 * One payment option row: the card (nullable), its title, type, changeable selection flag and
 * payment source, using layout i_payment_method.
 */
package ru.pelnorel.android.app.presentation.prolong.pay

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.paymentcards.CardType

class PaymentMethodItem(
    val item: PaymentCard?,
    val title: String,
    val cardType: CardType,
    var selected: Boolean,
    val paymentMethod: CardSource
) : a_2(R.layout.i_payment_method)
