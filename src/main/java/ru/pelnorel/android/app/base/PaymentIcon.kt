/*
 * Holds a drawable resource id for one payment icon built on the i_payment_icon layout.
 */
package ru.pelnorel.android.app.base

import com.d.a.a_2
import ru.pelnorel.android.app.R

class PaymentIcon(val iconRes: Int) : a_2(R.layout.i_payment_icon)
