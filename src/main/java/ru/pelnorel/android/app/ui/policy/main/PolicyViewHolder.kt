/*
 * Fills one policy row from a SelectablePolicyItem: the number, region, dates and status badge, a
 * tint chosen by status, a selection icon and a cross-faded country image. The row click is then
 * wired to the shared listener.
 */
package ru.pelnorel.android.app.ui.policy.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.GlideAccessor
import ru.pelnorel.android.app.presentation.policy.main.SelectablePolicyItem
import ru.pelnorel.android.app.system.PolicyStatusView

internal class PolicyViewHolder(
    view: View,
    private val policyClickListener: SelectablePolicyListener
) : c_2<SelectablePolicyItem>(view) {

    override fun a(item: SelectablePolicyItem) {
        with(itemView) {
            // Produces for example "№ 12345" for policyNumber 12345.
            findViewById<TextView>(R.id.resultPolicyTitle).text = "№ %s".format(item.policy.policyNumber)
            findViewById<TextView>(R.id.resultPolicyCountries).text = item.policy.region
            findViewById<TextView>(R.id.resultPolicyDates).text = item.dates
            findViewById<PolicyStatusView>(R.id.policyStatusView).setStatus(item.status)
            // Expired policies get a flat colour tint over the image, and every other status
            // resets the tint to a drawable. Both branches set it, so a recycled row never keeps
            // the expired tint from an earlier item.
            if (item.status == PolicyStatusView.PolicyStatus.EXPIRED) {
                findViewById<View>(R.id.imageTint).setBackgroundColor(ContextCompat.getColor(context, R.color.tint_expired_policy))
            } else {
                findViewById<View>(R.id.imageTint).setBackgroundResource(R.drawable.bg_choose_date_toolbar)
            }

            // The icon is set on every bind, for the same reason: recycled rows must drop the
            // previous selection state.
            findViewById<ImageView>(R.id.selectedPolicy).setImageResource(if (item.isSelected) R.drawable.ic_country_selected else R.drawable.ic_not_selected_policy)

            // The placeholder shows while the image loads, and the loaded image fades in over 300
            // ms.
            GlideAccessor.with(findViewById<ImageView>(R.id.countryImage))
                .load(item.policy.countryImgUrl)
                .centerCrop()
                .placeholder(R.drawable.bg_search_card)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300))
                .into(findViewById<ImageView>(R.id.countryImage))

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            setOnClickListener {
                policyClickListener.onItemSelected(item)
            }
        }
    }

}
