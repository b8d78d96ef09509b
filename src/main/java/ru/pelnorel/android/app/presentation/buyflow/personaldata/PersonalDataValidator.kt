/*
 * Validates the personal data entered in the buy flow: phone numbers through libphonenumber,
 * emails through a regex, and birth dates given as text in the locale's compact date pattern. The
 * constructor builds the date format from the current locale and subscribes to the maximum age
 * group id, which moves the shared `today` field back to the earliest allowed birth date. A birth
 * date passes only if it round-trips through the format, is not later than today's midnight, and
 * lies after that bound. isValidPerson and isValidPersonData join non-blank names with the
 * birth-date check.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.extensions.compactDatePattern
import ru.pelnorel.android.app.extensions.localeForLanguage

class PersonalDataValidator(
    ageGroupsInteractor: AgeGroupInteractor,
    private val phoneUtil: PhoneNumberUtil,
    private val errorHandler: ErrorHandler,
    localeManager: LocaleManager
) {

    private val simpleDateFormat: SimpleDateFormat
    /**
     * Starts as the construction instant and keeps that value until the subscription below sets it
     * to the lower bound for birth dates.
     */
    private val today = Date()

    init {
        val locale = localeManager.currentLocale.localeForLanguage()
        simpleDateFormat = SimpleDateFormat(locale.compactDatePattern(), locale)
        ageGroupsInteractor.getMaxAgeGroupId()
                .subscribe(
                        { maxAge ->
                            // Earliest allowed birth date: midnight of today minus the maximum age
                            today.seconds = 0
                            today.minutes = 0
                            today.hours = 0
                            // A null maxAge subtracts nothing, so the bound stays at today's
                            // midnight; with maxAge 12 the year moves back by 12.
                            today.year -= maxAge ?: 0
                            // Integer division drops the milliseconds, for example 1234567 becomes
                            // 1234000, so the value can equal a date parsed at midnight.
                            today.time = today.time / 1000 * 1000
                        },
                        { e ->
                            errorHandler.handleError(
                                    e,
                                    "s_traveller_editing",
                                    { t1, t2 -> }
                            )
                        }
                )
    }

    /**
     * Returns true when the date is at or before today's local midnight, so a birth date of today
     * still passes.
     */
    private fun isNotFuture(date: Date): Boolean {
        val today = Date()
        today.seconds = 0
        today.minutes = 0
        today.hours = 0
        today.time = today.time / 1000 * 1000
        return today.after(date) || date == today
    }

    /**
     * The country code is the region used for numbers typed without a leading plus; any parse
     * exception counts as invalid.
     */
    fun isValidPhone(phoneStr: String, countryCode: String): Boolean {
        return try {
            val phone = phoneUtil.parse(phoneStr, countryCode)
            phoneUtil.isValidNumber(phone)
        } catch (e: Exception) {
            false
        }
    }

    fun isValidEmail(mail: String): Boolean {
        // The lookahead caps the part before @ at 64 characters, the first domain label needs at
        // least two characters, and the last label must be two or more letters.
        val pattern = Pattern.compile("^(?=.{1,64}@)[\\p{L}0-9_-]+(\\.[\\p{L}0-9_-]+)*@[\\p{L}0-9][\\p{L}0-9-]+(\\.[\\p{L}0-9-]+)*(\\.[\\p{L}]{2,})\$")
        return pattern.matcher(mail).matches()
    }

    fun isValidBirthDate(raw: String): Boolean {
        return try {
            // Dots are removed first, so the dotted input must match the compact pattern once they
            // are gone.
            val str = raw.replace(".", "")
            val format = simpleDateFormat
            val date = format.parse(str)
            // Round-trip check rejects input that the lenient parser would normalize
            str == format.format(date) && isNotFuture(date) && isAfterToday(date)
        } catch (e: Exception) {
            false
        }
    }

    fun isValidPerson(item: PersonalDataItem) =
            isValidPersonData(item.name, item.surname, item.birthday)

    fun isValidPersonData(firstName: String, secondName: String, birthDate: String): Boolean {
        return !firstName.isBlank() && !secondName.isBlank() && isValidBirthDate(birthDate)
    }

    /**
     * Compares against the shared `today` field, which after init holds the earliest allowed birth
     * date rather than the current day.
     */
    fun isAfterToday(date: Date): Boolean {
        return today.before(date)
    }

    companion object

}
