/*
 * Screen that lists gratitudes, driven by a Moxy presenter. The presenter pushes items in through
 * showGratitudes, and the fragment passes back presses and row taps to the presenter. Each
 * showGratitudes call builds a new adapter that replaces the RecyclerView's current one.
 */
package ru.pelnorel.android.app.ui.gratitudes.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.d.a.a_2
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeItem
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListView
import ru.pelnorel.android.app.ui.base.BaseFragment

class GratitudeListFragment : BaseFragment(),
    GratitudeListView {

    companion object {
        fun newInstance() : GratitudeListFragment {
            return GratitudeListFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: GratitudeListPresenter
    
    override val layoutId: Int = R.layout.f_gratitude_list

    /**
     * Moxy calls this to build the presenter from a new list component instead of using a default
     * constructor.
     */
    @ProvidePresenter
    fun createPresenter(): GratitudeListPresenter =
        AndroidInjector.getInstance()
            .createGratitudeListComponent()
            .getPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.navigateBack).setOnClickListener(::onNavigateBackClicked)
    }

    private fun onNavigateBackClicked(view: View) {
        presenter.goBack()
    }

    /**
     * requireView throws IllegalStateException if this runs while the fragment has no view.
     */
    override fun showGratitudes(items: List<a_2>) {
        val gratitudeListAdapter = GratitudeListAdapter(items, createClickListener())
        requireView().findViewById<RecyclerView>(R.id.gratitudeListView).adapter = gratitudeListAdapter
    }

    /**
     * Taps go to the presenter rather than being handled here, so navigation to the details screen
     * stays in presenter code.
     */
    private fun createClickListener(): GratitudeClickListener {
        return object : GratitudeClickListener {
            override fun onGratitudeClick(item: GratitudeItem) {
                presenter.openDetail(item)
            }
        }
    }
}
