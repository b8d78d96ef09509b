/*
 * Pairs a policy id with its consultation list and passes layout i_online_doctor to its base
 * class.
 */
package ru.pelnorel.android.app.presentation.policy.main

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.NamedId

class OnlineDoctorItem(val policyId: String, val consultations: List<NamedId>): com.d.a.a_2(R.layout.i_online_doctor)
