/*
 * Legal documents screen contract whose commands are kept and replayed to reattached views.
 */
package ru.pelnorel.android.app.presentation.documents

import androidx.annotation.DrawableRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface LegalDocumentsView : MvpView {

	/**
	 * clearError and showError share a tag, so whichever ran last replaces the other, and a
	 * cleared error is not replayed.
	 */
	@StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
	fun clearError()

	@StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
	fun showError(title: String, description: String, @DrawableRes icon: Int, canRetry: Boolean)

	fun showDocuments(documents: List<DocumentItem>)

	fun showProgress(show: Boolean)

	companion object
}
