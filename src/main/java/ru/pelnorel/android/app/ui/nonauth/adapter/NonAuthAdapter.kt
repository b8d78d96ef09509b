/*
 * Feeds the non-auth screen's list. A holder is chosen by layout id, and each holder gets the
 * listener for its card type. New item lists are applied through a DiffUtil pass, so only the rows
 * that differ are notified.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R

class NonAuthAdapter(
    items: List<a_2>,
    private val authListener: AuthListener,
    tempPolicyClickListener: TempPolicyListener,
    supportClickListener: SupportListener,
    faqClickListener: FaqListener
) : b_2(items) {

    private val tempPolicyListener: TempPolicyListener = tempPolicyClickListener
    private val supportListener: SupportListener = supportClickListener
    private val faqListener: FaqListener = faqClickListener

    /**
     * viewType is matched against layout resource ids. Any id not listed falls through to
     * AuthViewHolder.
     */
    override fun a(view: View, viewType: Int): c_2<out a_2> {
        return when (viewType) {
            R.layout.i_temp_policy -> TempPolicyViewHolder(view, tempPolicyListener)
            R.layout.i_faq -> FaqViewHolder(view, faqListener)
            R.layout.i_support -> SupportViewHolder(view, supportListener)
            R.layout.i_existing_user_with_password -> ExistingUserWithPasswordViewHolder(view, authListener)
            R.layout.i_existing_user_without_password -> ExistingUserWithoutPasswordViewHolder(view, authListener)
            else -> AuthViewHolder(view, authListener)
        }
    }

    /**
     * The diff is computed against the value read from a before a is overwritten. The updates are
     * dispatched only after newItems is stored, so the notifications match the list the adapter
     * now holds.
     */
    override fun a(newItems: List<a_2>) {
        val oldItems = a
        val diffCallback = NonAuthDiffCallback(oldItems, newItems)
        // calculateDiff runs synchronously on the calling thread.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        a = newItems
        diffResult.dispatchUpdatesTo(this)
    }
}
