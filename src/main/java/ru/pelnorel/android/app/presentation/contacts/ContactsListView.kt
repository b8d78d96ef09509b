/*
 * Contacts screen contract; list and dialog state are replayed to reattached views, while opening
 * the online call runs just once.
 */
package ru.pelnorel.android.app.presentation.contacts

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ContactsListView : MvpView {

	@StateStrategyType(value = OneExecutionStateStrategy::class)
	fun showOnlineCall()

	fun showContacts(contacts: List<ContactItem>)

	fun hideCallDialog()
}
