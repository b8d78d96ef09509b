/*
 * Shows the locales in a RecyclerView and passes the user's choices to a Moxy presenter, which
 * drives the screen through the ChangeLocaleView callbacks. The presenter sends rows through
 * showLocales and shows or hides a progress dialog found by its tag. After a locale is applied, it
 * calls notifyLocaleChanged. The apply button hands presenter.locale to LocaleManager before it
 * calls the presenter's applyLocale.
 */
package ru.pelnorel.android.app.ui.locale

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.locale.ChangeLocalePresenter
import ru.pelnorel.android.app.presentation.locale.ChangeLocaleView
import ru.pelnorel.android.app.system.LocaleManager
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

internal class ChangeLocaleFragment : BaseFragment(), ChangeLocaleView {

    /**
     * Moxy calls this factory lambda to build the presenter from the injector's data component.
     */
    private val presenter: ChangeLocalePresenter by moxyPresenter {
        AndroidInjector.getInstance().getDataComponent().localePresenter()
    }
    /**
     * The list starts empty until showLocales arrives. The click lambda reads presenter only when
     * a row is tapped, so creating this field does not resolve the presenter delegate.
     */
    private val localesAdapter = LocalesAdapter(emptyList()) { item -> presenter.selectLocale(item) }

    override val layoutId: Int = R.layout.f_change_locale

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Insetter.setOnApplyInsetsListener(requireView().findViewById<FrameLayout>(R.id.toolbar),
                ToolbarInsetsListener)
        Insetter.setOnApplyInsetsListener(requireView().findViewById<RecyclerView>(R.id.locales),
                LocalesInsetsListener)

        requireView().findViewById<AppCompatImageView>(R.id.btnBack)
                .setOnClickListener { presenter.goBack() }
        requireView().findViewById<AppCompatImageView>(R.id.btnApply)
                .setOnClickListener {
                    // This runs before presenter.applyLocale and uses the locale the presenter
                    // holds at the moment of the tap.
                    LocaleManager.applyLocale(requireActivity(), presenter.locale)

                    presenter.applyLocale()
                }

        requireView().findViewById<RecyclerView>(R.id.locales)
                .adapter = localesAdapter
        requireView().findViewById<RecyclerView>(R.id.locales)
                .addItemDecoration(LocaleDividerDecoration(requireContext()))
    }

    override fun showLocales(items: List<a_2>) =
            localesAdapter.a(items)

    override fun setLoading(isLoading: Boolean) {
        // A dialog is added only when none is found and loading starts. It is removed only when
        // one is found and loading stops. Any other call does nothing.
        val progressDialog = parentFragmentManager
                .findFragmentByTag("progress")
        if (progressDialog != null && !isLoading) {
            (progressDialog as ProgressDialogFragment).dismissAllowingStateLoss()
            parentFragmentManager.executePendingTransactions()
        } else if (progressDialog == null && isLoading) {
            ProgressDialogFragment().show(parentFragmentManager, "progress")
            // Running the transaction at once lets the next findFragmentByTag see the dialog.
            // Without it, two quick setLoading(true) calls could each find nothing and show two
            // dialogs.
            parentFragmentManager.executePendingTransactions()
        }
    }

    override fun showMessage(message: String) =
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT)
                    .show()

    override fun notifyLocaleChanged() {
        // Recreating the activity rebuilds this fragment's views, so they are inflated again.
        requireActivity().recreate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): ChangeLocaleFragment = ChangeLocaleFragment()
    }

    // Shifts the toolbar below the status bar by its top padding
    object ToolbarInsetsListener : OnApplyInsetsListener {

        /**
         * The status bar height is added to the top padding recorded when the listener was
         * attached, not to the current padding. For example, 8px plus a 24px inset gives 32px on
         * every pass instead of 32 and then 56.
         */
        override fun onApplyInsets(
                view: View,
                insets: WindowInsetsCompat,
                initialState: ViewState
        ) = view.setPadding(view.paddingLeft, initialState.paddings.top + insets.systemWindowInsetTop, view.paddingRight, view.paddingBottom)
    }

    // Shifts the list below the status bar by its top margin
    object LocalesInsetsListener : OnApplyInsetsListener {

        override fun onApplyInsets(
                view: View,
                insets: WindowInsetsCompat,
                initialState: ViewState
        ) {
            val margins = view.layoutParams as ViewGroup.MarginLayoutParams
            margins.setMargins(margins.leftMargin,
                    initialState.margins.top + insets.systemWindowInsetTop,
                    margins.rightMargin,
                    margins.bottomMargin)
            // Assigning layoutParams again requests a layout, so the new margin takes effect.
            view.layoutParams = margins
        }
    }
}
