/*
 * Moxy binder for MessagePanelFragment that declares one presenter field, named "presenter", of
 * type MessagePanelPresenter. When the library needs an instance it calls providePresenter, which
 * delegates to the fragment's createPresenter, and it then passes the result to bind to store on
 * the fragment.
 */
package ru.pelnorel.android.app.ui.common

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.common.MessagePanelPresenter

class `MessagePanelFragment$$PresentersBinder` : PresenterBinder<MessagePanelFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MessagePanelFragment>> {
        val list = ArrayList<PresenterField<in MessagePanelFragment>>(1)
        list.add(MessagePanelPresenterBinding())
        return list
    }

    inner class MessagePanelPresenterBinding : PresenterField<MessagePanelFragment>(
        "presenter",
        null,
        MessagePanelPresenter::class.java
    ) {

        override fun bind(target: MessagePanelFragment, presenter: MvpPresenter<*>) {
            // The unchecked cast relies on the instance coming from createPresenter, which returns
            // a MessagePanelPresenter.
            target.presenter = presenter as MessagePanelPresenter
        }

        override fun providePresenter(delegateTag: MessagePanelFragment): MvpPresenter<*> {
            return delegateTag.createPresenter()
        }
    }
}
