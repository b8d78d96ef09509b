/*
 * Callback that receives a policy id and its consultation entries when an online doctor row is
 * tapped.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

import ru.pelnorel.android.app.entity.NamedId

interface OnlineDoctorClickListener {
    fun onDoctorClick(policyId: String, consultations: List<NamedId>)
}
