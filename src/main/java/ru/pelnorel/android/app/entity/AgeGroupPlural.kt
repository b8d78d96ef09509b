package ru.pelnorel.android.app.entity

/**
 * There are three categories because Russian plural forms differ for one, few and many.
 */
enum class AgeGroupPlural {
    /**
     * единственное число
     * например: 1 взрослый
     */
    ONE,

    /**
     * несколько
     */
    FEW,

    /**
     * много
     */
    MANY
}
