/*
 * Shows the About screen from layout f_about and displays the app version that AboutPresenter
 * pushes through showAppVersion. Taps on the documents, gratitude, company and back views are
 * forwarded to presenter calls. Moxy obtains the presenter through providePresenter, which builds
 * it from an about component created by AndroidInjector.
 */
package ru.pelnorel.android.app.ui.about

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.f_about.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.about.AboutPresenter
import ru.pelnorel.android.app.presentation.about.AboutView
import ru.pelnorel.android.app.ui.base.BaseFragment

class AboutFragment : BaseFragment(), AboutView {

    companion object {

        fun create(): AboutFragment {
            return AboutFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: AboutPresenter

    /**
     * Moxy calls this when it needs a presenter for this view; each call creates a new about
     * component.
     */
    @ProvidePresenter
    fun providePresenter(): AboutPresenter {
        return AndroidInjector.getInstance().createAboutComponent().getPresenter()
    }

    override val layoutId: Int = R.layout.f_about

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached only once the view exists. Each one forwards to the presenter,
        // which decides what the tap does.
        documentsText.setOnClickListener { presenter.openLegalDocuments() }
        gratitudeText.setOnClickListener { presenter.openGratitudeList() }
        aboutRosberry.setOnClickListener { presenter.openDocumentView() }
        navigateBack.setOnClickListener { presenter.closeScreen() }
    }

    override fun showAppVersion(appVersion: String) {
        aboutVersion.setText(appVersion)
    }
}
