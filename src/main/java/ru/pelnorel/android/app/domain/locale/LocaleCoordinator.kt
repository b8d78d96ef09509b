package ru.pelnorel.android.app.domain.locale

import io.reactivex.Completable
import javax.inject.Inject
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.domain.buyflow.country.CountryInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import java.util.Locale

/**
 * Координатор смены локали.
 * Отвечает за полный цикл смены языка: применение локали, перезагрузка полисов,
 * перезагрузка стран и возрастных групп,
 * и обновление учётных данных.
 *
 * Полисы перезагружаются только если пользователь авторизован.
 *
 * @see LocaleInteractor для работы с хранилищем локали
 * @see SessionInteractor для информации об авторизации
 */
class LocaleCoordinator @Inject constructor(
    private val authInteractor: SessionInteractor,           // Интерактор авторизации
    private val policyInteractor: PolicyInteractor,          // Интерактор полисов (перезагрузка списка)
    private val countriesInteractor: CountryInteractor,     // Интерактор стран (обновление кеша)
    private val ageGroupsInteractor: AgeGroupInteractor,     // Интерактор возрастных групп (обновление)
    private val credentialsInteractor: SupportChatInteractor,  // Интерактор учётных данных (обновление)
    private val localeInteractor: LocaleInteractor          // Интерактор локали (сохранение в репо)
) {

    /**
     * The list comes from the repository on every call.
     */
    fun getSupportedLocales(): List<Locale> {
        return localeInteractor.supportedLocales
    }

    fun getCurrentLocale(): Locale {
        return localeInteractor.currentLocale
    }

    private fun setLocale(locale: Locale) {
        localeInteractor.currentLocale = locale
    }

    /**
     * Полная смена локали с авто-обновлением данных.
     * Сохраняет локаль, перезагружает полисы (если залогинен), затем обновляет:
     * - Список стран
     * - Возрастные группы
     * - Учётные данные
     * Всё это происходит реактивно через RxJava Completable цепочку.
     */
    fun changeLocale(newLocale: Locale): Completable {
        // The locale is saved and subscribers are notified immediately. This happens even if the
        // returned Completable is never subscribed or later fails.
        setLocale(newLocale)

        // Если пользователь залогинен - перезагружаем полисы с новой локалью
        val policiesUpdate = takeIf { authInteractor.isLoggedIn() }
            ?.let { policyInteractor.loadPolicies() }

        return (policiesUpdate ?: Completable.complete())
            // Затем обновляем данные, зависящие от локали
            .andThen(invalidateData())
    }

    /**
     * Reloads all data that depends on locale after locale change
     */
    private fun invalidateData(): Completable {
        // Countries load first, then age groups, then credentials. The first failure skips the
        // remaining steps.
        return countriesInteractor.refreshCountries()
            .andThen(ageGroupsInteractor.refreshAgeGroups())
            .andThen(credentialsInteractor.getIntercomState())
    }
}
