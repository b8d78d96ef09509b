package ru.pelnorel.android.app.ui.nonauth

import android.view.View
import ru.pelnorel.android.app.R

/**
 * The non-auth home's hint to buy a policy, shown when the search card is tapped: the cards below it
 * are hidden and the buy action runs.
 */
class PolicyHintView(private val root: View) {

    fun setOnBuyClick(onBuy: () -> Unit) {
        root.findViewById<View>(R.id.scrollView).visibility = View.INVISIBLE
        onBuy()
    }
}
