/*
 * Binds an online doctor row by only setting a click handler. The handler passes the item's
 * policyId and consultations to the OnlineDoctorClickListener, and the row's content is left
 * unchanged.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

import android.view.View
import com.d.a.c_2
import ru.pelnorel.android.app.presentation.policy.main.OnlineDoctorItem

class OnlineDoctorViewHolder(
    view: View,
    private val clickListener: OnlineDoctorClickListener
) : c_2<OnlineDoctorItem>(view) {

    override fun a(item: OnlineDoctorItem) {
        itemView.setOnClickListener {
            clickListener.onDoctorClick(item.policyId, item.consultations)
        }
    }

}
