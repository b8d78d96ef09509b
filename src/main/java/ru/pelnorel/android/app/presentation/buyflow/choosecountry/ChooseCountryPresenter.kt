/*
 * Runs the country picker screen. On first attach it loads country sections, saves them through
 * IncompletePolicyInteractor, flattens them into header and country rows, and shows them. It then
 * reselects the countries BuyFlowInteractor already holds. allCountries backs search, lookup and
 * selection, while selectedCountries keeps the picks in pick order until saveSelectedCountries
 * hands them back. A load that fails with UnknownHostException starts a connectivity watch, which
 * reloads when the network returns.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import javax.inject.Inject
import com.d.a.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import moxy.InjectViewState
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.country.CountryInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class ChooseCountryPresenter @Inject constructor(
    private val countriesInteractor: CountryInteractor,
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val countryConverter: CountryConverter,
    private val errorHandler: ErrorHandler,
    private val resourceManager: StringResolver,
    private val connectivityInteractor: ConnectivityInteractor,
    private val countrySectionConverter: CountrySectionConverter,
    private val incompletePolicyInteractor: IncompletePolicyInteractor
) : AppPresenter<ChooseCountryView>() {

    /**
     * A row's index here is the position sent to scrollToPosition when it is picked or unpicked.
     */
    private val selectedCountries: MutableList<CountryUiModel> = mutableListOf()
    /**
     * Empty until the first load succeeds, so filtering, lookup and selection find nothing before
     * then.
     */
    private var allCountries: List<a_2> = emptyList()
    /**
     * Set only by watchConnectivity, and disposed at the start of each load and in onDestroy.
     */
    private var connectivityWatch: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadCountries()
    }

    /**
     * An empty country list is filtered out, so the view gets no countries and no error for it.
     */
    private fun loadCountries() {
        countriesInteractor
            .getCountries()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .filter { it.isNotEmpty() }
            .doOnNext {
                incompletePolicyInteractor.saveCountries(it)
            }
            .map {
                // Two sections with 3 and 2 countries become 7 rows: 2 headers and 5 country rows.
                countrySectionConverter.convertSections(it)
            }
            .map { it as MutableList<a_2> }
            .observeOn(AndroidSchedulers.mainThread())
            // Swapped on the main thread with the list shown, so a tap always finds its row here.
            .doOnNext { allCountries = it }
            .doOnSubscribe {
                // Stops a watch left by an earlier failed load, including the watch that triggered
                // this reload.
                connectivityWatch?.dispose()
            }
            .doOnSubscribe { viewState.showCountryList() }
            .doOnSubscribe { viewState.showLoadingIndicator() }
            .doOnEach { viewState.showEmptyState() }
            .doOnError {
                // Only a missing host starts a watch; any other error is just shown.
                if (it is UnknownHostException) {
                    watchConnectivity()
                }
            }
            .subscribe({ countries ->
                viewState.showCountries(countries)
                viewState.setLoading(true)
                // Runs after allCountries is filled, so stored picks can be matched to the new
                // rows.
                preselectCountries()
            }, { t ->
                showLoadError(t)
            })
            .connect()
    }

    private fun preselectCountries() {
        // Each stored country whose id has a row goes through selectCountry; ids with no row are
        // skipped.
        buyInsurancePolicyInteractor.countries.forEach {
            findCountryByCode(it.id)?.let { country ->
                selectCountry(country)
            }
        }
    }

    private fun findCountryByCode(code: String): CountryUiModel? {
        // Skips header rows and returns the first country row with that id, or null if none
        // matches.
        return allCountries.asSequence()
            .filterIsInstance<CountryUiModel>()
            .find {
                it.country.id == code
            }
    }

    // Reloads the countries once the connection is back.
    private fun watchConnectivity() {
        // The filter lets only true values through, so a reload starts only when connectivity is
        // reported back.
        connectivityWatch = connectivityInteractor
            .observeConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it }
            .subscribe({
                loadCountries()
            }, { t ->
                showLoadError(t)
            })
    }

    private fun showLoadError(t: Throwable) {
        // Passed as showRetry: true for any error except UnknownHostException, which gets false
        // because the connectivity watch reloads instead.
        val noRetry = t !is UnknownHostException
        val image = t.getErrorImage()
        errorHandler.handleError(t, "s_n_countries") { title, message ->
            viewState.showError(title, message, noRetry, image)
        }
    }

    fun reloadCountries() {
        loadCountries()
    }

    fun saveSelectedCountries() {
        // Hands over the wrapped Country of each picked row, in pick order.
        buyInsurancePolicyInteractor.setCountries(selectedCountries.map { countryConverter.toCountry(it) })
    }

    fun showLoading() {
        viewState.setLoading(true)
    }

    fun hideLoading() {
        viewState.setLoading(false)
    }

    fun filterCountries(searchQuery: String) {
        // An empty query restores the full list, headers included.
        if (searchQuery.isEmpty()) {
            viewState.showCountryList()
            viewState.showCountries(allCountries)
        } else {
            val found =
                allCountries
                    .asSequence()
                    .filterIsInstance<CountryUiModel>()
                    .filter {
                        it.country.searchKeys.matchesSearchTerms(searchQuery)
                    }
                    .distinctBy { it.country.id }
                    .toList()
            viewState.showCountries(found)
            // With no match, the not-found error replaces the list, with an empty message and no
            // retry.
            if (found.isEmpty()) {
                viewState.showError(
                    resourceManager.getString(R.string.countries_errors_not_found),
                    "",
                    false,
                    R.drawable.img_no_country
                )
            } else {
                viewState.showCountryList()
            }
        }
    }

    // Every word of the query has to start one of the keys.
    private fun List<String>.matchesSearchTerms(searchQuery: String): Boolean {
        // With keys ["United", "States"], the query "uni sta" matches but "uni x" does not. A
        // double space gives an empty term, which every key starts with.
        return searchQuery.split(" ", ignoreCase = true)
            .all { term ->
                any { key ->
                    key.startsWith(term, ignoreCase = true)
                }
            }
    }

    fun deselectCountry(country: CountryUiModel) {
        // Every row with this id is unticked, not only the object passed in.
        allCountries.asSequence()
            .filterIsInstance<CountryUiModel>()
            .filter {
                it.country.id == country.country.id
            }
            .forEach {
                it.isSelected = false
            }
        selectedCountries.remove(country)
        // Tells BuyFlowInteractor whether any country is still picked.
        buyInsurancePolicyInteractor.notifyOptions(selectedCountries.isNotEmpty())
        viewState.showSelectedCountries(selectedCountries)
        viewState.showCountryDeselected(country)
    }

    fun selectCountry(country: CountryUiModel) {
        allCountries.asSequence()
            .filterIsInstance<CountryUiModel>()
            .filter {
                it.country.id == country.country.id
            }
            .forEach {
                // This toggles the flag, so calling it on a picked row unpicks it; the branch
                // below reads the flag after the toggle.
                it.isSelected = !it.isSelected
            }
        // With two countries already picked, a new pick is appended and pos becomes 2.
        val pos = if (country.isSelected) {
            viewState.setLoading(false)
            selectedCountries.add(country)
            selectedCountries.lastIndex.also {
                viewState.showCountries(allCountries)
                viewState.showSelectionHint()
            }
        } else selectedCountries.indexOf(country).also {
            selectedCountries.remove(country)
        }
        buyInsurancePolicyInteractor.notifyOptions(selectedCountries.isNotEmpty())
        viewState.scrollToPosition(pos)
        viewState.showSelectedCountries(selectedCountries)
    }

    override fun onDestroy() {
        super.onDestroy()
        connectivityWatch?.dispose()
    }

    override fun attachView(view: ChooseCountryView?) {
        super.attachView(view)
        // Resends whether any country is picked each time a view attaches.
        buyInsurancePolicyInteractor.notifyOptions(selectedCountries.isNotEmpty())
    }
}
