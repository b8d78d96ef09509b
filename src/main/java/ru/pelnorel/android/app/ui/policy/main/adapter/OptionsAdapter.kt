/*
 * Builds the options list under the policies and picks a view holder by layout id, handing each
 * holder its own listener. Rows can be replaced all at once, or removed one at a time. The removal
 * helpers cast `a` to ArrayList and notify only the removed position, so the list animates the
 * change instead of redrawing.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

import android.view.View
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.nonauth.adapter.FaqListener
import ru.pelnorel.android.app.ui.nonauth.adapter.FaqViewHolder
import ru.pelnorel.android.app.ui.nonauth.adapter.SupportListener
import ru.pelnorel.android.app.ui.nonauth.adapter.SupportViewHolder
import ru.pelnorel.android.app.ui.nonauth.adapter.TempPolicyListener
import ru.pelnorel.android.app.ui.nonauth.adapter.TempPolicyViewHolder

internal class OptionsAdapter(
    items: List<a_2>,
    private val optionsClickListener: OptionsClickListener,
    private val tempPolicyClickListener: TempPolicyListener,
    private val supportClickListener: SupportListener,
    private val onlineDoctorClickListener: OnlineDoctorClickListener,
    private val faqClickListener: FaqListener
) : b_2(items) {

    override fun a(view: View, viewType: Int): c_2<out a_2> {
        // Any view type not listed here falls back to SupportViewHolder.
        return when (viewType) {
            R.layout.i_set_password -> SetPasswordViewHolder(view, optionsClickListener)
            R.layout.i_temp_policy -> TempPolicyViewHolder(view, tempPolicyClickListener)
            R.layout.i_policies_more -> PoliciesMoreViewHolder(view, optionsClickListener)
            R.layout.i_online_doctor -> OnlineDoctorViewHolder(view, onlineDoctorClickListener)
            R.layout.i_faq -> FaqViewHolder(view, faqClickListener)
            else -> SupportViewHolder(view, supportClickListener)
        }
    }

    override fun a(newItems: List<a_2>) {
        // Replacing the whole list needs a full notifyDataSetChanged, since positions may all
        // differ.
        a = newItems
        notifyDataSetChanged()
    }

    // remove temp policy item
    fun removeTempPolicy() {
        // Only the first row is checked, so a temp policy row at any other position stays in the
        // list.
        if (a[0].a() == R.layout.i_temp_policy) {
            (a as ArrayList<a_2>).removeAt(0)
            notifyItemRemoved(0)
        }
    }

    // remove set password item
    fun removeSetPasswordItem() {
        // The loop stops at the first set password row, so only one such row is removed. The count
        // read before the loop is never used after the list shrinks.
        val itemCount = itemCount
        for (i in 0 until itemCount) {
            if (a[i].a() == R.layout.i_set_password) {
                (a as ArrayList<a_2>).removeAt(i)
                notifyItemRemoved(i)
                break
            }
        }
    }

}
