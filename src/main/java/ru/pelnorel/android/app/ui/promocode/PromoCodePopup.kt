/*
 * A bottom-sheet popup that shows a promo code. show stores the code, discount and validity time
 * in the fragment arguments and displays the sheet. Moxy builds PromoCodePresenter from those
 * arguments through providePresenter. The presenter then writes text into the inflated layout via
 * the PromoCodeView callbacks. The OK button only dismisses the sheet.
 */
package ru.pelnorel.android.app.ui.promocode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.promocode.PromoCodePresenter
import ru.pelnorel.android.app.presentation.promocode.PromoCodeView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment

class PromoCodePopup : MvpBottomSheetFragment(), PromoCodeView {

    @InjectPresenter
    lateinit var presenter: PromoCodePresenter

    /**
     * If the arguments or keys are missing, the presenter gets two empty strings and a validity
     * time of 0.
     */
    @ProvidePresenter
    fun providePresenter(): PromoCodePresenter = PromoCodePresenter(
        arguments?.getString(KEY_PROMO_CODE) ?: "",
        arguments?.getString(KEY_DISCOUNT) ?: "",
        arguments?.getLong(KEY_VALID_UNTIL) ?: 0L
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.d_promo_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.buttonOk).setOnClickListener { dismiss() }
    }

    /**
     * requireView throws if the view does not exist yet or is already destroyed. The view
     * callbacks therefore only work between onCreateView and the view's destruction.
     */
    override fun showExpiryDate(date: String) {
        requireView().findViewById<TextView>(R.id.textValidUntil).text = date
    }

    override fun setRawCode(promoCode: String) {
        requireView().findViewById<TextView>(R.id.textPromoCode).text = promoCode
    }

    /**
     * The discount string is inserted into the promo_popup_title format resource to form the
     * title.
     */
    override fun setFormattedCode(discount: String) {
        requireView().findViewById<TextView>(R.id.textTitle).text =
            resources.getString(R.string.promo_popup_title, discount)
    }

    companion object {

        private const val KEY_PROMO_CODE: String = "KEY_PROMO_CODE"
        private const val KEY_DISCOUNT: String = "KEY_DISCOUNT"
        private const val KEY_VALID_UNTIL: String = "KEY_VALID_UNTIL"

        /**
         * show registers each popup under this one tag and does not check for an existing popup,
         * so repeated calls add more instances.
         */
        private const val TAG_PROMO_CODE_POPUP: String = "TAG_PROMO_CODE_POPUP"

        fun show(
            fragmentManager: FragmentManager,
            promoCode: String,
            discount: String,
            validUntil: Long
        ) {
            // The values go into arguments rather than fields, so they survive the fragment being
            // recreated. The presenter always reads them from there.
            PromoCodePopup().apply {
                arguments = Bundle().apply {
                    putString(KEY_PROMO_CODE, promoCode)
                    putString(KEY_DISCOUNT, discount)
                    putLong(KEY_VALID_UNTIL, validUntil)
                }
                show(fragmentManager, TAG_PROMO_CODE_POPUP)
            }
        }
    }
}
