/*
 * Screen listing legal documents, with a back button, a progress bar and an error panel, all
 * driven by LegalDocumentsPresenter through the LegalDocumentsView callbacks. The presenter
 * supplies the documents, and a tapped row sends its URL back to presenter.openDocument. Errors
 * fill a panel with a title, a description, an icon that loops if animated and an optional retry
 * button wired to presenter.retry. clearError hides that panel and drops the retry listener.
 */
package ru.pelnorel.android.app.ui.documents

import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import moxy.ktx.moxyPresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.documents.DocumentItem
import ru.pelnorel.android.app.presentation.documents.LegalDocumentsPresenter
import ru.pelnorel.android.app.presentation.documents.LegalDocumentsView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.system.makeVisible
import ru.pelnorel.android.app.ui.base.BaseFragment

class DocumentsFragment : BaseFragment(), LegalDocumentsView {

    override val layoutId: Int = R.layout.f_documents

    /**
     * moxyPresenter runs createPresenter when Moxy needs a presenter for this view, taking it from
     * a new legal-documents component.
     */
    private val presenter by moxyPresenter { createPresenter() }

    companion object {

        fun createInstance(): DocumentsFragment {
            return DocumentsFragment()
        }

        private fun createPresenter(): LegalDocumentsPresenter {
            return AndroidInjector
                .getInstance()
                .createLegalDocumentsComponent()
                .getPresenter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.navigateBack).setOnClickListener { presenter.goBack() }
    }

    override fun showDocuments(documents: List<DocumentItem>) {
        // A new adapter is built on every call, so each list from the presenter fully replaces the
        // previous one.
        val onDocumentClickListener = OnDocumentClickListener {
            presenter.openDocument(it)
        }
        requireView().findViewById<RecyclerView>(R.id.documentsList).adapter =
            DocumentsAdapter(documents, onDocumentClickListener)
    }

    override fun showError(title: String, description: String, @DrawableRes icon: Int, showRetry: Boolean) {
        // The error container lives in the activity layout; the stub is inflated only when it is missing
        val errorContainer = activity?.findViewById<View>(R.id.errorContainer)
        if (errorContainer == null) requireView().findViewById<ViewStub>(R.id.errorStub).inflate()
        requireView().findViewById<TextView>(R.id.errorTitle).text = title
        requireView().findViewById<TextView>(R.id.errorDescription).text = description

        errorContainer?.visibility = View.VISIBLE

        // Without retry, the button is hidden and its listener removed, so a tap on a hidden or
        // stale button cannot call presenter.retry.
        if (showRetry) {
            requireView().findViewById<TextView>(R.id.errorRetryButton).makeVisible()
            requireView().findViewById<TextView>(R.id.errorRetryButton).setOnClickListener {
                presenter.retry()
            }
        } else {
            requireView().findViewById<TextView>(R.id.errorRetryButton).makeGone()
            requireView().findViewById<TextView>(R.id.errorRetryButton).setOnClickListener(null)
        }

        setErrorIcon(icon)
    }

    /**
     * Uses null-safe lookups, so it does nothing when the fragment has no activity or no view.
     */
    override fun clearError() {
        activity?.findViewById<View>(R.id.errorContainer)?.makeGone()
        view?.findViewById<TextView>(R.id.errorRetryButton)?.setOnClickListener(null)
    }

    override fun showProgress(state: Boolean) {
        if (state) {
            requireView().findViewById<ProgressBar>(R.id.progress).makeVisible()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).makeGone()
        }
    }

    private fun setErrorIcon(@DrawableRes icon: Int) {
        val imageView = requireView().findViewById<ImageView>(R.id.errorIcon)
        imageView.setImageResource(icon)
        val drawable = imageView.drawable
        // The drawable is read back from the ImageView because setImageResource may yield either
        // the compat or the platform animated vector class. Both kinds are started and looped, and
        // any other drawable stays static.
        if (drawable is AnimatedVectorDrawableCompat || drawable is AnimatedVectorDrawable) {
            (drawable as Animatable).start()
            // Restarts the animation every time it ends so it keeps looping
            AnimatedVectorDrawableCompat.registerAnimationCallback(drawable, object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    if (drawable is Animatable) {
                        // The restart is posted through the error icon view and skipped when the
                        // fragment's view is gone, which ends the loop after the view is
                        // destroyed.
                        val imageView = view?.findViewById<ImageView>(R.id.errorIcon)
                        imageView?.post {
                            drawable.start()
                        }
                    }
                }
            })
        }
    }
}
