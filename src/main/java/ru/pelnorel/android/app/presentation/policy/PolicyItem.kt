/*
 * Carries one policy's display fields (number, countries text, formatted date range, image URL,
 * status and consultations) and gives the i_policy layout to its superclass.
 */
package ru.pelnorel.android.app.presentation.policy

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.system.PolicyStatusView

class PolicyItem(
    val id: String,
    val number: String,
    val countries: String,
    val dates: String,
    val img: String,
    val status: PolicyStatusView.PolicyStatus,
    val consultations: List<NamedId>
) : a_2(
    R.layout.i_policy
)
