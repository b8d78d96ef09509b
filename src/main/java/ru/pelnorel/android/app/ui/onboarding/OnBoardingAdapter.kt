/*
 * Shows a fixed list of strings as RecyclerView pages, one item per string. Each item's view is
 * built in code rather than inflated: a full-size, centred text view that gets the same id
 * DescriptionViewHolder looks up, so both files must keep using that id.
 */
package ru.pelnorel.android.app.ui.onboarding

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.system.positioner

class OnBoardingAdapter(private val items: List<String>) :
    RecyclerView.Adapter<DescriptionViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DescriptionViewHolder {
        val view = createTextView(parent)
        return DescriptionViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: DescriptionViewHolder,
        position: Int
    ) {
        holder.bind(items[position])
    }

    private fun createTextView(parent: ViewGroup): View {
        val view = AppCompatTextView(parent.context)
        view.id = R.id.on_boarding_text_id
        view.gravity = Gravity.CENTER
        positioner(view)
            .matchParentWidth()
            .matchParentHeight()
            .alignStart()
            .apply()
        // 16 dp converted to pixels and truncated, used as equal padding on all four sides.
        val padding = view.context.dpToPx(16f).toInt()
        view.setPadding(padding, padding, padding, padding)
        TextViewCompat.setTextAppearance(
            view, R.style.OnBoardingDescription)
        // Adds no fixed extra spacing and multiplies line height by 1.2.
        view.setLineSpacing(0f, 1.2f)
        return view
    }
}
