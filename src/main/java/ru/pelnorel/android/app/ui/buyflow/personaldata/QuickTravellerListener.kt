package ru.pelnorel.android.app.ui.buyflow.personaldata

import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller

/**
 * Выбор страхователя из ранее введённых
 */
interface QuickTravellerListener {

    /**
     * Выбор страхователя из ранее введённых
     */
    fun selectQuickTraveller(quickTraveller: QuickTraveller)

    /**
     * Стереть ввод страхователя если поля были выбраны из списка
     */
    fun clearTravellerById(id: String)

}
