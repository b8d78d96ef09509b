package ru.pelnorel.android.app.di.about

import ru.pelnorel.android.app.presentation.about.AboutPresenter

interface AboutComponent {
    fun getPresenter(): AboutPresenter
}
