/*
 * Adds a fixed top gap above every RecyclerView item except the first; the gap is read once from a
 * dimension resource at construction.
 */
package ru.pelnorel.android.app.ui.policy.main

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R

class OptionsMarginDecoration(context: Context) : RecyclerView.ItemDecoration() {
  /**
   * getDimension returns pixels as a Float, and toInt later truncates it, so 12.75 becomes 12.
   */
  private val topMargin: Float =
      context.resources.getDimension(R.dimen.main_policies_screen_option_margin_top)

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // A view with no adapter position gets -1, so it also gets no margin.
    if (parent.getChildAdapterPosition(view) > 0) {
      // We don't want a margin for the first item
      outRect.top = topMargin.toInt()
    }
  }
}
