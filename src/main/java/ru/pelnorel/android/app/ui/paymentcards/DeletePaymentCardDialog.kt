/*
 * Bottom sheet that asks the user to confirm deleting one payment card and then shows the outcome.
 * The card id travels in the fragment arguments from newInstance to createPresenter, which builds
 * the presenter through the injector. The confirm button calls the presenter, and the presenter
 * drives the sheet through the view callbacks. showDeleteProgress swaps the texts and button for a
 * spinner. showError brings them back with the error text and a retry label. onCardDeleted closes
 * the sheet.
 */
package ru.pelnorel.android.app.ui.paymentcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.paymentcards.DeletePaymentCardPresenter
import ru.pelnorel.android.app.presentation.paymentcards.DeletePaymentCardView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.system.makeInvisible
import ru.pelnorel.android.app.system.makeVisible

class DeletePaymentCardDialog : MvpBottomSheetFragment(), DeletePaymentCardView {

    @InjectPresenter
    lateinit var presenter: DeletePaymentCardPresenter

    /**
     * The clicked view is ignored; the same call serves both the first confirm and a retry, since
     * showError only relabels this button.
     */
    private fun onConfirmClick(v: View) {
        presenter.deletePaymentCard()
    }


    @ProvidePresenter
    fun createPresenter(): DeletePaymentCardPresenter {

        // Reads the id stored by newInstance; without arguments an empty id is passed on, so build
        // the dialog through newInstance.
        val transactionId = arguments?.getString(PAYMENT_CARD_ID) ?: ""
        return AndroidInjector.getInstance()
            .createDeletePaymentCardComponent(transactionId)
            .getPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.d_delete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default confirmation text is set here because showError later overwrites this same
        // view with the error description.
        requireView().findViewById<TextView>(R.id.descriptionView).apply {
            text = this@DeletePaymentCardDialog.resources.getString(R.string.remove_payment_method_description)
        }
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            onConfirmClick(it)
        }
    }

    override fun showError(title: String, description: String) {
        val titleView = requireView().findViewById<TextView>(R.id.titleView)
        titleView.makeVisible()
        val descriptionView = requireView().findViewById<TextView>(R.id.descriptionView)
        descriptionView.makeVisible()
        val apply = requireView().findViewById<TextView>(R.id.confirm)
        apply.makeVisible()
        // Undoes showDeleteProgress: each view that call hides is shown again, and the spinner is
        // hidden.
        requireView().findViewById<ProgressBar>(R.id.progressView).makeInvisible()
        titleView.text = title
        descriptionView.text = description
        apply.text = getString(R.string.retry)
    }

    override fun showDeleteProgress() {
        val titleView = requireView().findViewById<TextView>(R.id.titleView)
        titleView.makeInvisible()
        val descriptionView = requireView().findViewById<TextView>(R.id.descriptionView)
        descriptionView.makeInvisible()
        val apply = requireView().findViewById<TextView>(R.id.confirm)
        apply.makeInvisible()
        requireView().findViewById<ProgressBar>(R.id.progressView).makeVisible()
    }

    override fun onCardDeleted() {
        dismiss()
    }

    companion object {
        fun newInstance(id: String): DeletePaymentCardDialog =
            DeletePaymentCardDialog().apply {
                // Fragment arguments survive recreation, so createPresenter can still read the id
                // after a configuration change.
                arguments = Bundle().apply {
                    putString(PAYMENT_CARD_ID, id)
                }
            }

        const val PAYMENT_CARD_ID = "PAYMENT_CARD_ID"

    }
}
