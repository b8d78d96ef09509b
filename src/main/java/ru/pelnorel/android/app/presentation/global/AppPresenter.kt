/*
 * Base presenter that keeps RxJava subscriptions in one CompositeDisposable and disposes them in
 * onDestroy; every helper, plain or extension, adds to that container and returns its argument.
 */
package ru.pelnorel.android.app.presentation.global

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

open class AppPresenter<V : MvpView> : MvpPresenter<V>() {

    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.dispose()
    }

    protected fun addDisposable(disposable: Disposable) = disposable.also {
        disposables.add(disposable)
    }

    protected fun connect(disposable: Disposable) = addDisposable(disposable)

    @JvmName("connectThis")
    protected fun Disposable.connect() = addDisposable(this)

    @JvmName("addThis")
    protected fun Disposable.addDisposable() = addDisposable(this)

    protected fun Disposable.bindToLifecycle() = addDisposable(this)

    /**
     * Disposes rather than clears, so any disposable added afterwards is disposed at once.
     */
    protected fun clearDisposables() {
        disposables.dispose()
    }
}
