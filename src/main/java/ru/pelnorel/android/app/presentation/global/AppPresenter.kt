package ru.pelnorel.android.app.presentation.global

import io.reactivex.b.b_2
import io.reactivex.b.c_2
import moxy.MvpPresenter
import moxy.MvpView

open class AppPresenter<V : MvpView> : MvpPresenter<V>() {

    private val disposables = b_2()

    /**
     * Called both on destroy and from clearDisposables, so every disposable passed to
     * addDisposable goes through the same holder.
     */
    override fun onDestroy() {
        disposables.a()
    }

    /**
     * Returns the same disposable it was given, so it can end a call chain with
     * also(::addDisposable).
     */
    protected fun addDisposable(disposable: c_2) = disposable.also {
        disposables.a(disposable)
    }

    protected fun clearDisposables() {
        disposables.a()
    }
}
