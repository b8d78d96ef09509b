/*
 * Fills one policy row with its number, countries, dates and status, a tint over the country
 * picture that depends on the status, and the picture itself loaded by Glide. A tap on the row
 * passes the policy number to the listener.
 */
package ru.pelnorel.android.app.ui.policy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.GlideAccessor
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.system.PolicyStatusView

class PolicyViewHolder(view: View, private val clickListener: PoliciesListListener) : c_2<PolicyItem>(view) {
    override fun a(item: PolicyItem) {
        // The number follows a fixed sign and a space.
        itemView.findViewById<TextView>(R.id.resultPolicyTitle).text = String.format("\u2116 %s", item.number)
        itemView.findViewById<TextView>(R.id.resultPolicyCountries).text = item.countries
        itemView.findViewById<TextView>(R.id.resultPolicyDates).text = item.dates
        itemView.findViewById<PolicyStatusView>(R.id.policyStatusView).setStatus(item.status)
        // Both branches set the tint, so a recycled row that last showed an expired policy does
        // not keep its colour.
        if (item.status == PolicyStatusView.PolicyStatus.EXPIRED) itemView.findViewById<View>(R.id.imageTint).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.tint_expired_policy))
        else itemView.findViewById<View>(R.id.imageTint).setBackgroundResource(R.drawable.bg_choose_date_toolbar)
        // Glide loads into this view. The placeholder shows until the image is ready, and the
        // image then fades in over 300 ms.
        GlideAccessor.with(itemView.findViewById<ImageView>(R.id.countryImage))
            .load(item.img)
            .centerCrop()
            .placeholder(R.drawable.bg_search_card)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(itemView.findViewById<ImageView>(R.id.countryImage))
        // Set on every bind so that the tap reports the number of the item bound now.
        itemView.setOnClickListener { clickListener.onPolicyClick(item.number) }
    }
}
