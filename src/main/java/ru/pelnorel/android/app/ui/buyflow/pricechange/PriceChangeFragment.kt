/*
 * Shows the previous price as a bottom sheet, then swaps a loader for the new price once it
 * arrives. Moxy gets the presenter from createPresenter and the generated binder puts it into the
 * presenter field. If loading fails, the sheet opens an error panel in the parent fragment manager
 * and closes itself.
 */
package ru.pelnorel.android.app.ui.buyflow.pricechange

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
import ru.pelnorel.android.app.presentation.buyflow.pricechange.PriceChangePresenter
import ru.pelnorel.android.app.presentation.buyflow.pricechange.PriceChangeView
import ru.pelnorel.android.app.system.MvpBottomSheetFragment
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment

/**
 * Bottom-screen dialog
 */
class PriceChangeFragment : MvpBottomSheetFragment(), PriceChangeView {

    /**
     * The binder fills this in, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: PriceChangePresenter

    @ProvidePresenter
    fun createPresenter(): PriceChangePresenter {
        return AndroidInjector.getInstance().createPriceChangeComponent().presenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.l_price_change, container, false)
    }

    override fun showPrice(price: String) {
        requireView().findViewById<TextView>(R.id.previousPrice).text = price
    }

    override fun showPriceUpdate(price: String) {
        // INVISIBLE rather than GONE, so the loader keeps its space and the layout does not shift.
        requireView().findViewById<ProgressBar>(R.id.newPriceLoader).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.newPrice).text = price
        requireView().findViewById<TextView>(R.id.newPrice).visibility = View.VISIBLE
    }

    override fun showPriceError(title: String, description: String, tryAgainLink: Int) {
        // parentFragmentManager throws if the fragment is not attached.
        parentFragmentManager.let {
            // Uses the parent's manager so the error panel stays up after this sheet is dismissed
            // just below.
            ErrorPanelFragment.newInstance(title, description, tryAgainLink)
                    .show(it, "error_bottom_dialog")
            dismiss()
        }
    }

    companion object {
        fun newInstance(): PriceChangeFragment {
            return PriceChangeFragment()
        }
    }
}
