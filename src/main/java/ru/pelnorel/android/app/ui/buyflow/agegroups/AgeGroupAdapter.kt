/*
 * Holds the age group rows and one flag that, once set, turns off the plus button in every row.
 * Each row holder reads the flag through IncrementEnabler when it binds, and every change to the
 * items or the flag rebinds all rows.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import android.view.View
import com.d.a.b_2
import com.d.a.c_2

class AgeGroupAdapter(items: List<AgeGroupModel>,
                      private val clickListener: AgeGroupClickListener) : IncrementEnabler, b_2(items) {

  private var limitReached = false

  override fun a(view: View, i: Int): c_2<AgeGroupModel> = createHolder(view, i)

  fun createHolder(view: View, i: Int) = AgeGroupViewHolder(view, clickListener, this)

  override val isIncrementEnabled
    get() = !limitReached

  fun updateItems(newItems: List<AgeGroupModel>) {
    a = newItems
    notifyDataSetChanged()
  }

  fun markLimitReached() {
    // Rebinds only when the flag actually flips, so repeated calls do nothing.
    if (limitReached.not()) {
      limitReached = true
      notifyDataSetChanged()
    }
  }

  fun clearLimitReached() {
    if (limitReached) {
      limitReached = false
      notifyDataSetChanged()
    }
  }
}
