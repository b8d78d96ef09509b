/*
 * Lets the user pick a region from a list and apply it, split into view and presenter in the Moxy
 * style. Back, apply and row clicks are forwarded to the presenter. The presenter calls back
 * showRegions, setLoading and showError. The adapter starts with an empty list and is refreshed
 * through showRegions. Loading is shown by a progress dialog kept under the tag "progress" in the
 * parent fragment manager.
 */
package ru.pelnorel.android.app.ui.region

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import moxy.ktx.MoxyKtxDelegate
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.region.ChangeRegionPresenter
import ru.pelnorel.android.app.presentation.region.ChangeRegionView
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment

class ChangeRegionFragment : BaseFragment(), ChangeRegionView {

    companion object {
        fun newInstance(): ChangeRegionFragment =
            ChangeRegionFragment()
    }

    /**
     * The click lambda reads presenter only when a row is clicked, so creating the adapter at
     * construction does not touch the presenter delegate.
     */
    private val adapter: RegionAdapter =
        RegionAdapter(
            items = emptyList(),
            clickListener = { item -> presenter.onRegionSelected(item) }
        )
    /**
     * The presenter is kept under this tag, and the lambda supplies it from the data component
     * when one is needed.
     */
    private val presenterDelegate = MoxyKtxDelegate(mvpDelegate, ChangeRegionPresenter::class.java.name + ".presenter") {
        AndroidInjector.getInstance().getDataComponent().regionPresenter()
    }

    private val presenter: ChangeRegionPresenter by presenterDelegate

    override val layoutId: Int =
        R.layout.f_change_region

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Insetter hands each listener the view's initial padding and margins. The top inset is
        // added to those initial values, so repeated dispatches do not pile up.
        Insetter.setOnApplyInsetsListener(requireView().findViewById<FrameLayout>(R.id.toolbar), ToolbarInsetsListener())
        Insetter.setOnApplyInsetsListener(requireView().findViewById<RecyclerView>(R.id.regions), RecyclerInsetsListener())

        requireView().findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener {
            presenter.goBack()
        }

        requireView().findViewById<AppCompatImageView>(R.id.btnApply).setOnClickListener {
            presenter.applyRegion()
        }

        requireView().findViewById<RecyclerView>(R.id.regions).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.regions).addItemDecoration(DividerDecoration(requireContext()))
    }

    override fun showRegions(items: List<com.d.a.a_2>) {
        adapter.a(items)
    }

    override fun setLoading(loading: Boolean) {
        // The dialog is looked up by tag, so each call only moves toward the requested state. It
        // is shown if it is absent and loading is true. It is dismissed if it is present and
        // loading is false. Any other combination does nothing.
        val progressDialogFragment = parentFragmentManager.findFragmentByTag("progress")

        if (progressDialogFragment != null && !loading) {
            (progressDialogFragment as ProgressDialogFragment).dismissAllowingStateLoss()
            parentFragmentManager.executePendingTransactions()
        } else if (progressDialogFragment == null && loading) {
            ProgressDialogFragment().show(parentFragmentManager, "progress")
            parentFragmentManager.executePendingTransactions()
        }
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    class ToolbarInsetsListener : OnApplyInsetsListener {

        override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
            // For example, an initial top padding of 8 px plus a 24 px status bar gives 32 px.
            val topInset: Int = initialState.paddings.top + insets.systemWindowInsetTop

            view.setPadding(view.paddingLeft, topInset, view.paddingRight, view.paddingBottom)
        }
    }

    class RecyclerInsetsListener : OnApplyInsetsListener {

        override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
            // The cast requires margin layout params from the parent. Reassigning layoutParams
            // afterwards makes the new margin take effect.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val topInset: Int = initialState.margins.top + insets.systemWindowInsetTop

            params.setMargins(params.leftMargin, topInset, params.rightMargin, params.bottomMargin)

            view.layoutParams = params
        }
    }
}
