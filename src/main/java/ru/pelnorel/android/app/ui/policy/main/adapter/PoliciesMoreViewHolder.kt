/*
 * Binds the more-policies row by calling the base bind, then wiring its two text buttons. Renew
 * passes the item's policyNumber to OptionsClickListener, while buy new policy passes no argument.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.policy.main.MorePoliciesItem

internal class PoliciesMoreViewHolder(
    view: View,
    private val optionsClickListener: OptionsClickListener
) : c_2<MorePoliciesItem>(view) {

    override fun a(item: MorePoliciesItem) {
        super.a(item)

        itemView.findViewById<TextView>(R.id.renewPolicy).setOnClickListener {
            optionsClickListener.onRenewPolicyClick(item.policyNumber)
        }

        itemView.findViewById<TextView>(R.id.buyNewPolicy).setOnClickListener {
            optionsClickListener.onBuyNewPolicyClick()
        }
    }
}
