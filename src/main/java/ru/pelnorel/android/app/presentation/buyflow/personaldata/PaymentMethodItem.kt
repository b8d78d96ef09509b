/*
 * Holds a mutable payment title and CardType as an item tied to the i_payment_method_combo_box
 * layout.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.paymentcards.CardType

class PaymentMethodItem(var title: String, var cardType: CardType) :
	a_2(R.layout.i_payment_method_combo_box)
