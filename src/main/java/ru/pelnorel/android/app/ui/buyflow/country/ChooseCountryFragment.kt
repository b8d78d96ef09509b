/*
 * Shows the country-choosing step of the buy flow: a searchable vertical list of countries and
 * letter headers, plus a horizontal strip of the countries already picked. Row taps go to the
 * presenter as select or deselect calls. The presenter drives the screen back through the view
 * methods here, such as showCountries, setLoading and showError. The search field stays disabled
 * until the first list arrives; from then on its debounced text is sent to the presenter as a
 * filter. The search subscription and both adapters are tied to the current view and are released
 * in onDestroyView.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.ChooseCountryPresenter
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.ChooseCountryView
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.NextStepListener
import ru.pelnorel.android.crashlog.CrashLogger
import java.util.concurrent.TimeUnit

class ChooseCountryFragment : BaseFragment(), ChooseCountryView, NextStepListener {
    companion object {
        fun create(): ChooseCountryFragment = ChooseCountryFragment()
    }

    /**
     * Moxy creates this presenter through providePresenter below and attaches this fragment to it
     * as its view.
     */
    @InjectPresenter
    lateinit var presenter: ChooseCountryPresenter

    override val layoutId = R.layout.f_choose_country

    private var searchDisposable: Disposable? = null

    /**
     * Taps in the full list select the tapped country; both adapters are fields of the fragment,
     * so they outlive any one view and are detached in onDestroyView.
     */
    private val countriesAdapter = CountryAdapter(arrayListOf(), object : CountryClickListener {
        override fun onCountryClicked(country: CountryUiModel) {
            presenter.selectCountry(country)
        }
    })
    /**
     * Taps in the strip of picked countries deselect that country instead.
     */
    private val selectedCountriesAdapter = SelectedCountryAdapter(arrayListOf(), object : CountryClickListener {
        override fun onCountryClicked(country: CountryUiModel) {
            presenter.deselectCountry(country)
        }
    })

    /**
     * Each call builds a fresh component from the injector and takes its presenter.
     */
    @ProvidePresenter
    fun providePresenter(): ChooseCountryPresenter = AndroidInjector.getInstance()
        .createChooseCountryComponent()
        .presenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full list scrolls vertically and the picked strip scrolls horizontally; both animate
        // the changes dispatched by the adapters' diffs.
        requireView().findViewById<RecyclerView>(R.id.countriesList).also { rv ->
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rv.adapter = countriesAdapter
            rv.itemAnimator = DefaultItemAnimator()
        }
        requireView().findViewById<RecyclerView>(R.id.selectedCountriesList).also { rv ->
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = selectedCountriesAdapter
            rv.itemAnimator = DefaultItemAnimator()
        }

        // The field starts disabled and is enabled by showCountries; a click, or gaining focus,
        // calls presenter.showLoading.
        requireView().findViewById<EditText>(R.id.enterCountryView).also { edit ->
            edit.isEnabled = false
            edit.setOnClickListener { presenter.showLoading() }
            edit.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    presenter.showLoading()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Disposing and nulling the subscription lets showCountries subscribe again to the field
        // of the next view; dropping the adapters unhooks them from the RecyclerViews of a view
        // that is going away.
        searchDisposable?.dispose()
        searchDisposable = null
        requireView().findViewById<RecyclerView>(R.id.countriesList).adapter = null
        requireView().findViewById<RecyclerView>(R.id.selectedCountriesList).adapter = null
        super.onDestroyView()
    }

    override fun showCountries(countryItems: List<com.d.a.a_2>) {
        requireView().findViewById<EditText>(R.id.enterCountryView).isEnabled = true
        // The null check keeps a single text subscription per view, however often showCountries is
        // called.
        if (searchDisposable == null) {
            // textChanges also emits the current text on subscription, and debounce emits on a
            // background scheduler, hence the switch back to the main thread. Typing F, r, a
            // within half a second sends a single filterCountries("Fra") 500 ms after the last
            // key.
            searchDisposable = requireView().findViewById<EditText>(R.id.enterCountryView)
                .textChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .map { it.toString() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.filterCountries(it) }
        }
        // The adapter diffs the new items against its current ones, so only the rows that changed
        // are animated.
        countriesAdapter.updateItems(countryItems)
    }

    override fun showSelectedCountries(selectedCountries: List<CountryUiModel>) {
        selectedCountriesAdapter.updateItems(selectedCountries)
    }

    /**
     * Entering focuses the field, shows the keyboard and watches the list so that a drag ends the
     * mode through scrollListener; leaving undoes all three.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<EditText>(R.id.enterCountryView).requestFocus()
            requireView().findViewById<RecyclerView>(R.id.countriesList).addOnScrollListener(scrollListener)
            UIUtil.showKeyboard(context, requireView().findViewById<EditText>(R.id.enterCountryView))
        } else {
            requireView().findViewById<EditText>(R.id.enterCountryView).clearFocus()
            requireView().findViewById<RecyclerView>(R.id.countriesList).removeOnScrollListener(scrollListener)
            UIUtil.hideKeyboard(activity)
        }
    }

    /**
     * showEmptyState hides this progress bar again.
     */
    override fun showLoadingIndicator() {
        requireView().findViewById<ProgressBar>(R.id.countriesLoadProgress).visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        requireView().findViewById<ProgressBar>(R.id.countriesLoadProgress).visibility = View.GONE
    }

    override fun scrollToPosition(position: Int) {
        // A failed smooth scroll of the picked strip is logged to the crash logger with its
        // position, instead of crashing the screen.
        try {
            requireView().findViewById<RecyclerView>(R.id.selectedCountriesList).smoothScrollToPosition(position)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashLogger.logMessage("ChooseCountryFragment::scrollSelectedCountriesToPosition::position - $position")
            CrashLogger.logException(e)
        }
    }

    override fun showSelectionHint() {
        // Clearing the text goes through the search subscription, so once showCountries has
        // subscribed, the presenter gets filterCountries with an empty string 500 ms later.
        requireView().findViewById<EditText>(R.id.enterCountryView).text.clear()
    }

    override fun showCountryDeselected(country: CountryUiModel) {
        // Rebinds the rows in the full list whose id matches this country, so their flag shows the
        // deselection.
        countriesAdapter.refreshItem(country)
    }

    override fun showError(title: String, message: String, showRetry: Boolean, @DrawableRes iconRes: Int) {
        // The container is searched in the whole activity, while the title, text, button and icon
        // are looked up in this fragment's view.
        val errorContainer = activity?.findViewById<View>(R.id.errorContainer)
        // The error layout is inflated from its stub the first time it is needed
        if (errorContainer == null) {
            requireView().findViewById<ViewStub>(R.id.errorStub).inflate()
        }

        view?.findViewById<TextView>(R.id.errorTitle)?.text = title
        view?.findViewById<TextView>(R.id.errorDescription)?.text = message
        errorContainer?.visibility = View.VISIBLE

        // With retry, the button is shown and calls reloadCountries; otherwise it is hidden, and a
        // listener set by an earlier call stays until showCountryList removes it.
        if (showRetry) {
            view?.findViewById<TextView>(R.id.errorRetryButton)?.makeVisible()
            view?.findViewById<TextView>(R.id.errorRetryButton)?.setOnClickListener { presenter.reloadCountries() }
        } else {
            view?.findViewById<TextView>(R.id.errorRetryButton)?.makeGone()
        }
        view?.findViewById<ImageView>(R.id.errorIcon)?.setImageResource(iconRes)
        // Animated icons are started once. For an animated vector drawable, the end callback
        // restarts the drawable through post, which defers the restart until the callback returns
        // and makes it loop.
        val icon = view?.findViewById<ImageView>(R.id.errorIcon)?.drawable
        if (icon is Animatable) { icon.start() }
        if (icon is AnimatedVectorDrawableCompat || icon is AnimatedVectorDrawable) {
            AnimatedVectorDrawableCompat.registerAnimationCallback(icon,
                    object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable) {
                            if (drawable is Animatable) {
                                view?.findViewById<ImageView>(R.id.errorIcon)?.post { drawable.start() }
                            }
                        }
                    }
            )
        }
    }

    override fun showCountryList() {
        // Hides the error layout and removes the retry listener that showError may have set.
        activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
        view?.findViewById<TextView>(R.id.errorRetryButton)?.setOnClickListener(null)
    }

    override fun onNextStep() {
        // Moving on from this step only asks the presenter to save the selected countries.
        presenter.saveSelectedCountries()
    }

    /**
     * It is attached only while the mode set by setLoading(true) is on; the first touch drag of
     * the country list, not a programmatic scroll, calls hideLoading.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                presenter.hideLoading()
            }
        }
    }
}
