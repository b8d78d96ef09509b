package ru.pelnorel.android.app.presentation.gratitudes.list

import moxy.InjectViewState
import ru.zenvinex.f
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class GratitudeListPresenter(private val router: f) : AppPresenter<GratitudeListView>() {

    /**
     * Items are built once, on the first attach. Later attaches get the list back through the
     * view's state strategy.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val items = AgeGroupsRepository.getItems()
        viewState.showGratitudes(items)
    }

    fun goBack() {
        router.b()
    }

    fun openDetail(item: GratitudeItem) {
        router.a("gratitude_detail", item)
    }
}
