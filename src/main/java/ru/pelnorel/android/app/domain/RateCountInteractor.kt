/*
 * Decides whether to show a rate prompt from a stored flag; it stays due until markRatePromptShown
 * records it.
 */
package ru.pelnorel.android.app.domain

import javax.inject.Inject
import ru.pelnorel.android.app.data.system.RateCountStorage

class RateCountInteractor @Inject constructor(
        private val rateCountManager: RateCountStorage
) {

    fun shouldShowRatePrompt() = !rateCountManager.isShown()

    fun markRatePromptShown() = rateCountManager.markShown()

}
