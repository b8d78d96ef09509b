/*
 * Shows an error panel from an injected title, message and drawable when the first view attaches.
 * If the drawable is the no-internet image, it also watches connectivity and hides the panel once
 * a connection is reported. That subscription lives in one field and is disposed in onDestroy.
 */
package ru.pelnorel.android.app.presentation.common

import javax.inject.Inject
import javax.inject.Named
import androidx.annotation.DrawableRes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class ErrorPanelPresenter @Inject constructor(
	@Named("title") private val title: String,
	@Named("message") private val description: String,
	@DrawableRes
	private val icon: Int,
	private val connectivityInteractor: ConnectivityInteractor,
) : AppPresenter<ErrorPanelView>() {

	private var disposable: Disposable? = null

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		renderPanel()
		// Only the no-internet panel can hide itself; any other icon leaves the panel shown for
		// the presenter's whole life.
		if (icon == R.drawable.img_no_internet) observeConnectivity()
	}

	override fun onDestroy() {
		super.onDestroy()
		disposable?.dispose()
	}

	private fun renderPanel() {
		viewState.showPanel(title, description, icon)
	}

	private fun observeConnectivity() {
		// Only true values pass the filter, so the panel hides on the first reported connection;
		// connectivity stream errors are dropped.
		disposable = connectivityInteractor.observeConnectivity()
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.filter { it }
			.subscribe({ if (it) viewState.hidePanel() }, { /* connectivity errors are ignored */ })
	}
}
