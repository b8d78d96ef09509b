/*
 * Shows travellers from a Moxy presenter in a RecyclerView and sends every user action back to
 * that presenter. The presenter pushes either showTravellers or showPlaceholder. A delete tap on a
 * row goes to the presenter, which calls showTravellerName back with an id, and that opens
 * DeleteTravellerFragment as a child bottom sheet. The error placeholder is inflated from a stub
 * the first time it is needed and reused afterwards. travellersAdapter is assigned only in
 * setupAdapter, so showTravellers depends on onViewCreated having run first.
 */
package ru.pelnorel.android.app.ui.travellers.list

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import kotlinx.android.synthetic.main.f_travellers.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.presentation.travellers.list.TravellersListPresenter
import ru.pelnorel.android.app.presentation.travellers.list.TravellersListView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.travellers.delete.DeleteTravellerFragment

class TravellersListFragment : BaseFragment(), TravellersListView, TravellerListAdapter.TravellerInteractionListener {

    companion object {

        fun newInstance() = TravellersListFragment()
    }

    override val layoutId: Int = R.layout.f_travellers

    /**
     * Reading this before setupAdapter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var travellersAdapter: TravellerListAdapter

    @InjectPresenter
    lateinit var presenter: TravellersListPresenter

    @ProvidePresenter
    fun createPresenter(): TravellersListPresenter = AndroidInjector.getInstance()
        .createTravellersListComponent().getPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigateBack.setOnClickListener { presenter.goBack() }
        addTraveller.setOnClickListener { presenter.openAddTraveller() }
        setupAdapter()
    }

    /**
     * Makes the list visible again after showPlaceholder has set it to gone; the error view itself
     * is hidden only by hidePlaceholder.
     */
    override fun showTravellers(items: List<Person>) {
        travellersContainer.makeVisible()
        travellersAdapter.updateItems(items)
    }

    /**
     * The dialog is not opened here; the presenter answers through showTravellerName with the
     * traveller id.
     */
    override fun onDeleteClick(person: Person) = presenter.showTravellerName(person)

    override fun onTravellerClick(person: Person) = presenter.openTravellerDetails(person)

    /**
     * Using childFragmentManager ties the sheet to this fragment instead of to the activity.
     */
    override fun showTravellerName(travellerId: String) = DeleteTravellerFragment.newInstance(travellerId)
        .show(childFragmentManager, "delete_traveller_tag")

    override fun showPlaceholder(title: String, description: String, showRetry: Boolean, iconRes: Int) {
        travellersContainer.makeGone()
        // When the container is not found the stub is inflated; on that first call errorContainer
        // stays null, so the makeVisible below only takes effect on later calls, once the view
        // already exists.
        val errorContainer = activity?.findViewById<View>(R.id.errorContainer)
        if (errorContainer == null) {
            errorStub.inflate()
        }
        // These ids exist only after the stub has been inflated, so the lookups must come after
        // the inflate step.
        requireView().findViewById<TextView>(R.id.errorTitle).text = title
        requireView().findViewById<TextView>(R.id.errorDescription).text = description

        errorContainer?.makeVisible()
        val retry = requireView().findViewById<TextView>(R.id.errorRetryButton)
        if (showRetry) retry.makeVisible() else retry.makeGone()
        val errorIcon = requireView().findViewById<ImageView>(R.id.errorIcon)
        errorIcon.setImageResource(iconRes)
        val drawable = errorIcon.drawable
        // Only animated icons are started; a static icon from iconRes skips both this and the loop
        // below.
        if (drawable is Animatable) drawable.start()
        // Animated vector icons are restarted each time they end, so they keep looping
        if (drawable is AnimatedVectorDrawableCompat || drawable is AnimatedVectorDrawable) AnimatedVectorDrawableCompat.registerAnimationCallback(drawable, object :
            Animatable2Compat.AnimationCallback() {
            // The restart is posted through the icon view, so once the fragment's view is gone,
            // view is null and the loop stops.
            override fun onAnimationEnd(drawable: Drawable) {
                if (drawable is Animatable) {
                    view?.findViewById<ImageView>(R.id.errorIcon)?.post { drawable.start() }
                }
            }
        })
    }

    /**
     * Only hides the error view; the list becomes visible again through showTravellers.
     */
    override fun hidePlaceholder() {
        activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
    }

    private fun setupAdapter() {
        travellersAdapter = TravellerListAdapter(this)
        travellersContainer.itemAnimator = DefaultItemAnimator()
        travellersContainer.adapter = travellersAdapter
    }
}
