/*
 * Drives a screen that lists the supported locales, lets the user pick one, and applies the pick.
 * The chosen locale starts as the current one. selectLocale replaces it and redraws the whole
 * list. applyLocale hands it to the coordinator off the main thread. On success it notifies the
 * view and goes back; on failure the shared error handler resolves a message for the view.
 */
package ru.pelnorel.android.app.presentation.locale

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.locale.LocaleCoordinator
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

class ChangeLocalePresenter @Inject constructor(
    private val router: ScreenRouter,
    private val changeLocaleInteractor: LocaleCoordinator,
    private val authInteractor: SessionInteractor,
    private val errorHandler: ErrorHandler
) : AppPresenter<ChangeLocaleView>() {

    /**
     * Holds the pending choice, not the applied locale; the coordinator only receives it when
     * applyLocale runs.
     */
    var locale: Locale = changeLocaleInteractor.getCurrentLocale()
        private set

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showLocales(buildLocaleItems())
    }

    fun goBack() {
        router.back()
    }

    /**
     * Loading is reset only on error; on success the screen closes through router.back() instead.
     */
    fun applyLocale() {
        addDisposable(
            changeLocaleInteractor.changeLocale(locale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setLoading(true) }
                .doOnError { viewState.setLoading(false) }
                .subscribe({
                    viewState.notifyLocaleChanged()
                    router.back()
                }, {
                    // The callback ignores the handler's first argument and only shows the
                    // resolved message.
                    errorHandler.handleError(it, "s_change_region") { _, message ->
                        viewState.showMessage(message)
                    }
                })
        )
    }

    fun selectLocale(item: LocaleItem) {
        locale = item.locale
        viewState.showLocales(buildLocaleItems())
    }

    /**
     * Items are matched by language code only, so en-US and en-GB would both be marked selected
     * when either is chosen. Each name is shown in its own language, for example German as
     * Deutsch.
     */
    private fun buildLocaleItems(): List<LocaleItem> {
        return changeLocaleInteractor.getSupportedLocales()
            .asSequence()
            .map { locale ->
                LocaleItem(
                    name = locale
                        .getDisplayLanguage(locale)
                        .capitalize(),
                    isSelected = locale.language == this.locale.language,
                    locale = locale
                )
            }
            .toList()
    }
}
