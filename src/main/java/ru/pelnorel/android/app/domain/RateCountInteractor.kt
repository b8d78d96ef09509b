package ru.pelnorel.android.app.domain

import ru.pelnorel.android.app.data.system.RateCountStorage

class RateCountInteractor(
        private val rateCountManager: RateCountStorage
) {

    /**
     * Stays true until markRatePromptShown records the prompt in storage.
     */
    fun shouldShowRatePrompt() = !rateCountManager.isShown()

    fun markRatePromptShown() = rateCountManager.markShown()

}
