package ru.pelnorel.android.app.domain.locale

import ru.pelnorel.android.app.di.app.AppScope
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.LocaleRepository
import java.util.Locale

/**
 * Интерактор для работы с локалью приложения.
 * Отвечает за чтение/запись локали из репозитория и нотификацию об изменениях.
 * Использует Rx Subject для реактивного уведомления подписчиков о смене локали.
 *
 * @see LocaleRepository для хранения локали
 * @see LocaleCoordinator для координации смены локали с перезагрузкой данных
 */
@AppScope
class LocaleInteractor @Inject constructor(
    private val localeRepository: LocaleRepository
) {

    /**
     * PublishSubject keeps no last value. Subscribers see only changes made after they subscribe.
     */
    private val localeChangeSubject: PublishSubject<Unit> = PublishSubject.create()

    val supportedLocales: List<Locale>
        get() = localeRepository.getLocales()

    var currentLocale: Locale
        get() = localeRepository.getCurrentLocale()
        set(value) {
            localeRepository.setLocale(value)
            // This emits after the repository write, so subscribers reading currentLocale get the
            // new value. It fires even when the same locale is set again.
            localeChangeSubject.onNext(Unit)
        }

    fun getLocaleChangeEvents(): PublishSubject<Unit> {
        return localeChangeSubject
    }
}
