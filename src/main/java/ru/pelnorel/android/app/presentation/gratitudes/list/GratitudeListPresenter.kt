/*
 * Shows the items from AgeGroupsRepository once, when the first view attaches; later views get
 * them from Moxy's view state. Back and item taps become router commands, and the tapped item goes
 * to the gratitude_detail screen.
 */
package ru.pelnorel.android.app.presentation.gratitudes.list

import javax.inject.Inject
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class GratitudeListPresenter @Inject constructor(private val router: ScreenRouter) : AppPresenter<GratitudeListView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val items = AgeGroupsRepository.getItems()
        viewState.showGratitudes(items)
    }

    fun goBack() {
        router.back()
    }

    fun openDetail(item: GratitudeItem) {
        router.forward("gratitude_detail", item)
    }
}
