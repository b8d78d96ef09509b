/*
 * Holds a policy with its formatted dates, status and consultations for layout
 * i_selectable_policy. isSelected is mutable, so selection can change after conversion.
 */
package ru.pelnorel.android.app.presentation.policy.main

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.system.PolicyStatusView

class SelectablePolicyItem(
        val policy: Policy,
        val dates: String,
        val status: PolicyStatusView.PolicyStatus,
        val consultations: List<NamedId>,
        var isSelected: Boolean) : com.d.a.a_2(R.layout.i_selectable_policy)
