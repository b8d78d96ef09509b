/*
 * Carries a policy number into a base class built on layout i_policies_more.
 */
package ru.pelnorel.android.app.presentation.policy.main

import ru.pelnorel.android.app.R

class MorePoliciesItem(val policyNumber: String): com.d.a.a_2(R.layout.i_policies_more)
