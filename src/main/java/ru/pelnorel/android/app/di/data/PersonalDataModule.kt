/*
 * Supplies the phone number utility and builds the personal data validator from it, the age group
 * interactor, the error handler and the locale manager.
 */
package ru.pelnorel.android.app.di.data

import com.google.i18n.phonenumbers.PhoneNumberUtil
import dagger.Module
import dagger.Provides
import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@Module
class PersonalDataModule {

    @Provides
    fun providePhoneNumberUtil(): PhoneNumberUtil = PhoneNumberUtil.getInstance()

    @Provides
    fun providePersonalDataPresenter(
        phoneNumberUtil: PhoneNumberUtil,
        ageGroupsInteractor: AgeGroupInteractor,
        errorHandler: ErrorHandler,
        localeManager: LocaleManager
    ): PersonalDataValidator {
        // The constructor takes the interactor first and the phone utility second, which is not
        // the order of this method's parameters.
        return PersonalDataValidator(ageGroupsInteractor, phoneNumberUtil, errorHandler, localeManager)
    }

}
