/*
 * An OnlineDoctorClickListener whose doctor callback ignores the policy id and consultation list
 * it receives.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.ui.policy.main.adapter.OnlineDoctorClickListener

class StubPolicyMainCallbacks : OnlineDoctorClickListener {
    override fun onDoctorClick(policyId: String, consultations: List<NamedId>) {}
}
