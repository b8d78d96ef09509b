/*
 * Shows a bottom-sheet confirmation for removing one traveller, backed by a Moxy presenter that
 * gets the traveller id from the fragment arguments. Pressing confirm asks the presenter to
 * delete, and the presenter then drives the sheet through showLoading, showError or hideLoading.
 * After an error the same sheet acts as a retry prompt, and hideLoading closes the sheet instead
 * of restoring its views.
 */
package ru.pelnorel.android.app.ui.travellers.delete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.d_delete.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.travellers.delete.DeleteTravellerPresenter
import ru.pelnorel.android.app.presentation.travellers.delete.DeleteTravellerView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible

class DeleteTravellerFragment : MvpBottomSheetFragment(), DeleteTravellerView {

    companion object {

        /**
         * The id is stored under "traveller_id", the same key createPresenter reads back, so the
         * two strings must change together.
         */
        fun newInstance(travellerId: String): DeleteTravellerFragment = DeleteTravellerFragment().apply {
            arguments = Bundle().apply {
                putString("traveller_id", travellerId)
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: DeleteTravellerPresenter

    /**
     * Moxy calls this to build the presenter; a missing argument turns into an empty id through
     * orEmpty instead of failing here.
     */
    @ProvidePresenter
    fun createPresenter(): DeleteTravellerPresenter =
            AndroidInjector.getInstance()
                    .createDeleteTravellerComponent(arguments?.getString("traveller_id").orEmpty()).getPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.d_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        descriptionView.text = resources.getString(R.string.remove_traveller_confirmation_description)
        // After showError the button reads retry but still calls deleteTraveller, so a retry
        // repeats the same request.
        confirm.setOnClickListener { presenter.deleteTraveller() }
    }

    /**
     * Swaps all sheet content for the progress view; showError reverses each of these four
     * visibilities.
     */
    override fun showLoading() {
        titleView.makeInvisible()
        descriptionView.makeInvisible()
        confirm.makeInvisible()
        progressView.makeVisible()
    }

    override fun showError(title: String, description: String) {
        titleView.makeVisible()
        descriptionView.makeVisible()
        confirm.makeVisible()
        progressView.makeInvisible()
        titleView.text = title
        descriptionView.text = description
        confirm.text = getString(R.string.retry)
    }

    override fun hideLoading() = dismiss()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
