/*
 * Dagger subcomponent whose only entry point returns a LegalDocumentsPresenter.
 */
package ru.pelnorel.android.app.di.documents

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.documents.LegalDocumentsPresenter

@Subcomponent
interface LegalDocumentsComponent {
    fun getPresenter(): LegalDocumentsPresenter
}
