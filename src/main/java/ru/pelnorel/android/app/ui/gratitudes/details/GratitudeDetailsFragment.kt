/*
 * Shows one gratitude's title and description, which it reads from the fragment's arguments. Its
 * back button pops the parent fragment manager's back stack. Create it with newInstance so the
 * arguments bundle is set before onViewCreated reads it.
 */
package ru.pelnorel.android.app.ui.gratitudes.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.base.BaseFragment

class GratitudeDetailsFragment : BaseFragment() {

    companion object {
        fun newInstance(title: String, description: String) : GratitudeDetailsFragment {
            val fragment = GratitudeDetailsFragment()
            val arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_DESCRIPTION, description)
            }
            // The values are kept in arguments rather than fields so they survive the system
            // recreating the fragment.
            fragment.arguments = arguments
            return fragment
        }

        private const val ARG_TITLE = "title_args"
        private const val ARG_DESCRIPTION = "description_args"
    }

    override val layoutId: Int = R.layout.f_gratitude_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener(::onNavigateBackClicked)

        // If arguments are missing, both getString calls return null and the TextViews show empty
        // text.
        requireView().findViewById<TextView>(R.id.titleView).text = arguments?.getString(ARG_TITLE)
        requireView().findViewById<TextView>(R.id.descriptionView).text = arguments?.getString(ARG_DESCRIPTION)
    }

    private fun onNavigateBackClicked(view: View) {
        parentFragmentManager.popBackStack()
    }
}
