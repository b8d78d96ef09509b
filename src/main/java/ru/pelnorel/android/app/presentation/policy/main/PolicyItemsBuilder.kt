/*
 * Builds the ordered list of cards for the policy screen from one header item. A card for the
 * first saved draft, if there is one, comes first. Then, by header type and policy status, come
 * the no-policy, current-policy or pending-policy cards. Each branch opens with a set-password
 * card when the user is logged out, followed by support and FAQ cards. The branches that have a
 * policy end with a more-policies card.
 */
package ru.pelnorel.android.app.presentation.policy.main

import javax.inject.Inject
import java.util.Date
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.entity.PolicyModel
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.nonauth.FaqScreen
import ru.pelnorel.android.app.presentation.nonauth.SupportScreen
import ru.pelnorel.android.app.presentation.nonauth.TempPolicyScreen
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.system.PolicyStatusView

class PolicyItemsBuilder @Inject constructor(private val userInteractor: UserInteractor,
                         private val incompletePolicyInteractor: IncompletePolicyInteractor,
                         private val dateFormatter: DateRangeFormatter,
                         private val credentialInteractor: SupportChatInteractor,
                         private val featureProvider: RegionInteractor) {

    fun buildItems(policyItem: com.d.a.a_2): List<com.d.a.a_2> {
        val items = mutableListOf<com.d.a.a_2>()
        val policyDrafts = incompletePolicyInteractor.getPolicyDrafts()
        if (policyDrafts.isNotEmpty()) {
            // Only the first draft gets a card, even when several exist.
            items.add(buildIncompletePolicyItem(policyDrafts[0]))
        }

        // When the header's a() equals the search-card layout id there is no policy. Any other
        // header is cast to PolicyItem, so it must be one or the cast throws ClassCastException.
        if (policyItem.a() == R.layout.i_search_card) {
            // No policies
            items.addAll(buildNoPolicyItems())
        } else {
            val policyItemData = policyItem as PolicyItem
            val policyItems = buildPolicyItems(policyItemData)
            items.addAll(policyItems)
        }
        return items
    }


    private fun buildPolicyItems(policyItem: PolicyItem): List<com.d.a.a_2> {
        // Only CURRENT gets the full card set. Every other status gets the shorter set, which
        // passes false to SupportScreen and never has an online-doctor card.
        return if (policyItem.status == PolicyStatusView.PolicyStatus.CURRENT)
            buildCurrentPolicyItems(policyItem)
        else
            buildConsultationItems(policyItem.number)
    }

    private fun buildCurrentPolicyItems(policyItem: PolicyItem): List<com.d.a.a_2> {
        val items = mutableListOf<com.d.a.a_2>()

        if (userInteractor.isLoggedOut) {
            items.add(SetPasswordItem(userInteractor.email))
        }
        items.add(SupportScreen(credentialInteractor.getSupportItems(), true, policyItem.number))
        items.add(FaqScreen())
        // and is Kotlin's non-short-circuit operator, so isSupported() runs even when there are no
        // consultations. The card needs both conditions to be true.
        if (policyItem.consultations.isNotEmpty() and featureProvider.isSupported()) {
            items.add(OnlineDoctorItem(policyItem.id, policyItem.consultations))
        }
        items.add(MorePoliciesItem(policyItem.number))

        return items
    }

    private fun buildConsultationItems(policyNumber: String): List<com.d.a.a_2> {
        val items = mutableListOf<com.d.a.a_2>()

        if (userInteractor.isLoggedOut) {
            items.add(SetPasswordItem(userInteractor.email))
        }

        items.add(SupportScreen(credentialInteractor.getSupportItems(), false, policyNumber))
        items.add(FaqScreen())
        items.add(MorePoliciesItem(policyNumber))

        return items
    }

    private fun buildNoPolicyItems(): List<com.d.a.a_2> {
        val items = mutableListOf<com.d.a.a_2>()
        if (userInteractor.isLoggedOut) {
            items.add(SetPasswordItem(userInteractor.email))
        }
        // With no policy, SupportScreen gets only the support items, with no flag and no policy
        // number.
        items.add(SupportScreen(credentialInteractor.getSupportItems()))
        items.add(FaqScreen())
        return items
    }

    /**
     * Builds the draft card from country names joined with ", ", the date range, the group text,
     * the price and the first country's image.
     */
    private fun buildIncompletePolicyItem(policy: PolicyModel): com.d.a.a_2 {
        val countriesString = policy.countries.asSequence()
                .map { it.name }
                .toList()
                .joinToString(", ") { it }

        // dates must hold at least two entries. If either entry is null, the date text is empty.
        val datesString = formatDateRange(policy.dates[0], policy.dates[1])
        val groupString = policy.groupsString
        val priceString = policy.price
        // With no countries the image name is empty, and the joined country text is empty too.
        val imageName = if (policy.countries.isNotEmpty()) {
            policy.countries[0].countryImgUrl
        } else {
            ""
        }
        return TempPolicyScreen(countriesString, datesString, groupString, priceString, imageName)
    }

    private fun formatDateRange(start: Date?, end: Date?): String {
        return if (start != null && end != null) {
            dateFormatter.formatDateRange(start, end)
        } else {
            ""
        }
    }
}
