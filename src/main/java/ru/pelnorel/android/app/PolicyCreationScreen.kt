package ru.pelnorel.android.app

/**
 * The steps of the buy flow, in their order, as analytics names them ("s_n_" + the lower-case name).
 */
enum class PolicyCreationScreen {
    COUNTRIES, DATES, AGE, TARIFFS, TRAVELLERS_DATA, PAYMENT
}
