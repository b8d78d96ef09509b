package ru.pelnorel.android.app.di.documents

import ru.pelnorel.android.app.presentation.documents.LegalDocumentsPresenter

interface LegalDocumentsComponent {
    /**
     * Exposes the LegalDocumentsPresenter; how it is created is left to the implementation.
     */
    fun getPresenter(): LegalDocumentsPresenter
}
