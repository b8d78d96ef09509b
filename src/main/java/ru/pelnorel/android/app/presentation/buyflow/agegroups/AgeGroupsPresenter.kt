/*
 * Drives the age-group step of the buy flow. It loads the age groups and keeps a count map keyed
 * by id, plus a running total. After each change it writes the map back to BuyFlowInteractor, so
 * the selection survives across screens. Loading starts on the first attach; if the interactor
 * already holds counts, the selection query is used instead of the plain list. If loading fails
 * with UnknownHostException, a connectivity watch is started that reloads on every true value, and
 * each later attach copies the stored counts into the cached items when they differ.
 */
package ru.pelnorel.android.app.presentation.buyflow.agegroups

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import java.net.UnknownHostException
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.option.AgeGroupMapper
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupModel

@InjectViewState
class AgeGroupsPresenter @Inject constructor(
    private val ageGroupsInteractor: AgeGroupInteractor,
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val errorHandler: ErrorHandler,
    private val connectivityInteractor: ConnectivityInteractor,
    private val ageGroupUIConverter: AgeGroupMapper,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<AgeGroupsView>() {

    /**
     * Connectivity watch that is started after a host lookup failure. It is kept outside
     * addDisposable, so it is disposed in onDestroy or when the next load subscribes.
     */
    private var subscription: Disposable? = null
    /**
     * Sum of all item counts, kept up to date by increment, decrement and sumCounts. Submit is
     * enabled only while it is above zero.
     */
    private var selectedCount = 0
    /**
     * Last mapped list, null until the first load emits; attachView reuses it.
     */
    private var items: List<AgeGroupModel>? = null
    private val countsById = linkedMapOf<Long, Int>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadAgeGroups()
    }

    /**
     * Runs on every attach, not only the first. If the interactor holds counts that differ from
     * the local map, the map is replaced, each cached item's count is reset from it (0 for ids it
     * lacks), and the list is shown again. selectedCount is not recomputed here.
     */
    override fun attachView(view: AgeGroupsView?) {
        super.attachView(view)
        buyInsurancePolicyInteractor.notifyOptions(selectedCount > 0)

        items?.let {
            if (buyInsurancePolicyInteractor.ageGroupCounts.isNotEmpty()
                && countsById != buyInsurancePolicyInteractor.ageGroupCounts
            ) {
                countsById.clear()
                buyInsurancePolicyInteractor.ageGroupCounts.forEach { entry ->
                    countsById[entry.key] = entry.value

                }
                it.forEach { item ->
                    item.count = countsById[item.id] ?: 0
                }
                viewState.showItems(it)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        subscription?.dispose()
    }

    /**
     * count is the item's new value from the caller, while the total moves by exactly one per
     * call. Going from 0 to 1 enables submit, and reaching 9 shows the limit.
     */
    fun increment(id: Long, count: Int) {
        selectedCount++

        if (selectedCount == 1) {
            buyInsurancePolicyInteractor.notifyOptions(selectedCount > 0)
            viewState.setSubmitEnabled(selectedCount > 0)
        }
        if (selectedCount == MAX_COUNT) {
            viewState.showLimitReached()
        }

        countsById[id] = count
        saveCounts()
    }

    /**
     * Mirrors increment: dropping to 0 disables submit, and dropping from 9 to 8 calls
     * hideContent.
     */
    fun decrement(id: Long, count: Int) {

        selectedCount--

        if (selectedCount == 0) {
            buyInsurancePolicyInteractor.notifyOptions(selectedCount > 0)
            viewState.setSubmitEnabled(selectedCount > 0)
        }
        if (selectedCount == MAX_COUNT - 1) {
            viewState.hideContent()
        }

        countsById[id] = count
        saveCounts()
    }

    fun saveCounts() {
        buyInsurancePolicyInteractor.setAgeGroupCounts(countsById)
    }

    fun reload() {
        loadAgeGroups()
    }


    private fun loadAgeGroups() {
        val single = if (buyInsurancePolicyInteractor.ageGroupCounts.isEmpty()) {
            ageGroupsInteractor.getAgeGroups()
        } else ageGroupsInteractor.getAgeGroupsForSelection(buyInsurancePolicyInteractor.ageGroupCounts)
        val disposable = single
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .filter {
                it.isNotEmpty()
            }
            .map {
                ageGroupUIConverter.mapList(it)
            }
            .doOnNext {
                items = it
            }
            .doOnNext {
                it.forEach { item ->
                    countsById[item.id] = item.count
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Runs after the switch to the main thread because it may call showLimitReached.
                sumCounts(it)
            }
            .doOnSubscribe { viewState.showContent() }
            .doOnSubscribe { viewState.showLoader() }
            .doOnSubscribe { subscription?.dispose() }
            .doOnEach { viewState.hideLoader() }
            .doOnError { throwable ->
                if (throwable is UnknownHostException) {
                    // The error still reaches showError, so the dialog appears while the watch
                    // waits for the network.
                    observeConnectivity()
                }
            }
            .subscribe(
                { items ->
                    render(items)
                },
                { throwable ->
                    showError(throwable)
                })
        addDisposable(disposable)
    }

    /**
     * Uses the selectedCount that sumCounts set earlier in the same chain.
     */
    private fun render(items: List<AgeGroupModel>) {
        viewState.showItems(items)
        viewState.setSubmitEnabled(selectedCount > 0)
        buyInsurancePolicyInteractor.notifyOptions(selectedCount > 0)
        saveCounts()
    }

    /**
     * Example: counts of 2, 0 and 3 give a total of 5, and only the ids with 2 and 3 are written
     * to the map. A total of 9 or more shows the limit.
     */
    private fun sumCounts(items: List<AgeGroupModel>) {
        selectedCount = items.asSequence()
            .filter { it.count > 0 }
            // store counts in map
            .onEach {
                countsById[it.id] = it.count
            }
            .fold(0) { att, m ->
                att + m.count
            }
        if (selectedCount >= MAX_COUNT) {
            viewState.showLimitReached()
        }
    }

    /**
     * Only true values pass, and each one reloads. The load it starts disposes this subscription
     * on subscribe, so one reconnect gives one reload.
     */
    private fun observeConnectivity() {
        subscription = connectivityInteractor.observeConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                it
            }
            .subscribe(
                {
                    loadAgeGroups()
                },
                { throwable ->
                    showError(throwable)
                })
    }


    private fun showError(throwable: Throwable) {
        // A host lookup failure gets no retry button, because the connectivity watch reloads on
        // its own.
        val isRetryable = throwable !is UnknownHostException
        errorHandler.handleError(
            throwable, analyticsInteractor.buildPolicyEventName(
                PolicyCreationScreen.AGE, true, false
            )
        ) { title, description ->
            viewState.showErrorDialog(title, description, isRetryable, throwable.getErrorImage())
        }
    }


    companion object {
        private const val MAX_COUNT = 9
    }
}
