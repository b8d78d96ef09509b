package ru.pelnorel.android.app.presentation

import com.d.a.a_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListView
import ru.zenvinex.ScreenRouter

class PresentationTest {

    private class GratitudesScreen : GratitudeListView {
        val shown = mutableListOf<List<a_2>>()

        override fun showGratitudes(items: List<a_2>) {
            shown += items
        }
    }

    @Test
    fun viewStateReplaysTheListToARecreatedView() {
        val presenter = GratitudeListPresenter(ScreenRouter())
        val first = GratitudesScreen()
        presenter.attachView(first)
        presenter.detachView(first)

        val recreated = GratitudesScreen()
        presenter.attachView(recreated)

        assertEquals(1, first.shown.size)
        assertEquals(1, recreated.shown.size)
        assertSame(first.shown[0], recreated.shown[0])
    }
}
