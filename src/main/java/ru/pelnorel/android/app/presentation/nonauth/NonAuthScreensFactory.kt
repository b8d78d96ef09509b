/*
 * Builds the ordered item list for the pre-login screen from the session, the cached policy drafts
 * and the support data. A card for the first draft comes first if any exist, then login and
 * existing-user items as the session requires, then support and FAQ. Support and FAQ are always
 * appended last.
 */
package ru.pelnorel.android.app.presentation.nonauth

import javax.inject.Inject
import com.d.a.a_2
import java.util.ArrayList
import java.util.Date
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter

class NonAuthScreensFactory @Inject constructor(
        private val authInteractor: SessionInteractor,
        private val resourceManager: StringResolver,
        private val incompletePolicyInteractor: IncompletePolicyInteractor,
        private val dateFormatter: DateRangeFormatter,
        private val credentialInteractor: SupportChatInteractor) {

    /**
     * A fresh list is built on each call. Nothing is cached, so the presenter's reload methods see
     * current state.
     */
    fun createScreens(): List<a_2> = ArrayList<a_2>().apply {
        val policies = incompletePolicyInteractor.getPolicyDrafts()
        if (policies.isNotEmpty()) {
            // Only the first draft is shown. It reads dates[0] and dates[1], so that draft's dates
            // must hold at least two entries. The image falls back to an empty string when the
            // draft has no countries.
            add(TempPolicyScreen(
                    joinNames(policies[0].countries), formatDates(policies[0].dates[0], policies[0].dates[1]),
                    policies[0].groupsString, policies[0].price, if (policies[0].countries.isNotEmpty()) policies[0].countries[0].countryImgUrl else ""))
        }

        if (authInteractor.isLoginRequired()) {
            add(AuthScreen())
        }

        if (authInteractor.hasVerifiedUser()) {
            // The access token is a format argument of the subtitle string.
            val token = authInteractor.getAccessToken()
            add(ExistingUserWithPasswordScreen(resourceManager.getFormattedString(R.string.main_options_already_registered_password_set_subtitle, token)))
        }

        if (authInteractor.hasUnverifiedUser()) {
            val token = authInteractor.getAccessToken()
            add(ExistingUserWithoutPasswordScreen(resourceManager.getFormattedString(R.string.main_options_already_registered_password_not_set_subtitle, token)))
        }

        add(SupportScreen(credentialInteractor.getSupportItems()))
        add(FaqScreen())
    }

    /**
     * Drops null names, so countries named "Spain", null and "Italy" give "Spain, Italy".
     */
    private fun joinNames(list: List<Country>) = list.asSequence().map { it.name }.filterNotNull().joinToString(", ") { it }

    /**
     * Yields an empty string unless both ends of the range are present.
     */
    private fun formatDates(date: Date?, date1: Date?) = if (date != null && date1 != null) dateFormatter.formatDateRange(date, date1) else ""
}
