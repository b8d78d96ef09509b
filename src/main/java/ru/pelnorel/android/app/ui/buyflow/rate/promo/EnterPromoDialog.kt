/*
 * Shows a dialog for entering a promo code and acts as the PromoView for PromoPresenter.
 * onCreateDialog inflates the layout, forwards every text change to the presenter and makes the
 * cancel button dismiss the dialog. The presenter then calls back into the view methods to toggle
 * the apply button, loading state and error message, and it dismisses the dialog on success. The
 * view fields are lateinit and are set by initViews, so initViews must run before any subscription
 * or presenter callback touches them.
 */
package ru.pelnorel.android.app.ui.buyflow.rate.promo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding3.widget.textChanges

import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.rate.promo.PromoPresenter
import ru.pelnorel.android.app.presentation.buyflow.rate.promo.PromoView

class EnterPromoDialog : MvpAppCompatDialogFragment(), PromoView {

    private lateinit var promoText: EditText
    private lateinit var promoError: TextView
    private lateinit var promoCancel: TextView
    private lateinit var promoApply: TextView
    private lateinit var progressBar: View

    @InjectPresenter
    lateinit var presenter: PromoPresenter

    @ProvidePresenter
    fun createPresenter(): PromoPresenter =
        AndroidInjector.getInstance().getPromoComponent().presenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The fragment is attached before its dialog is created, so this injection runs before
        // onCreateDialog.
        AndroidInjector.getInstance().getPromoComponent().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val activity = activity!!
        val alertDialogBuilder = AlertDialog.Builder(activity)
        val layoutInflater = activity.layoutInflater

        val promoCodeView = layoutInflater.inflate(R.layout.d_promo, null)
        initViews(promoCodeView)

        // textChanges emits the current text as soon as it is subscribed, so the presenter also
        // receives the initial, usually empty, value.
        promoText.textChanges()
            .subscribe { text -> presenter.onPromoCodeChanged(text.toString()) }

        alertDialogBuilder.setView(promoCodeView)

        promoCancel.setOnClickListener { dismiss() }

        val dialog = alertDialogBuilder.create()
        // Resizing the window keeps the input field visible above the soft keyboard.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        return dialog
    }

    override fun showPromoCode(promoCode: String) {
        promoText.setText(promoCode)
    }

    /**
     * When enabled, the button uses the accent colour and submits the text as it is at click time.
     * When disabled, the listener is cleared so that clicks do nothing.
     */
    override fun setApplyEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            promoApply.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            promoApply.setOnClickListener { presenter.submitPromoCode(promoText.text.toString()) }
        } else {
            promoApply.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_61))
            promoApply.setOnClickListener(null)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // Only the input field is locked during loading. The apply button is left as it is.
        promoText.isEnabled = !isLoading
        // INVISIBLE keeps the bar's space, so the layout does not shift when loading toggles.
        progressBar.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun showErrorMessage(message: String) {
        promoError.text = message
        // The view is made visible first so that the fade from its current alpha up to 1 can be
        // seen.
        promoError.visibility = View.VISIBLE
        promoError.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    override fun showPromoError() {
        // Fades the error out and sets it to GONE only when the animation ends, which frees its
        // space in the layout.
        promoError.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction { promoError.visibility = View.GONE }
            .start()
    }

    override fun showPromoSuccess() = dismiss()

    private fun initViews(v: View) {
        promoError = v.findViewById(R.id.promoError)
        promoText = v.findViewById(R.id.promoText)
        promoCancel = v.findViewById(R.id.cancelPromoDialog)
        promoApply = v.findViewById(R.id.applyPromo)
        progressBar = v.findViewById(R.id.promoCodeLoad)
    }
}
