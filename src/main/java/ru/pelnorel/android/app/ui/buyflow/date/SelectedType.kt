/*
 * Selection shape of a day cell: start, end, middle or single, each active or inactive, plus NONE
 * for no background.
 */
package ru.pelnorel.android.app.ui.buyflow.date

enum class SelectedType {
    START_ACTIVE,
    END_ACTIVE,
    RANGE_ACTIVE,
    SINGLE_ACTIVE,
    NONE,
    START_INACTIVE,
    END_INACTIVE,
    RANGE_INACTIVE,
    SINGLE_INACTIVE
}
