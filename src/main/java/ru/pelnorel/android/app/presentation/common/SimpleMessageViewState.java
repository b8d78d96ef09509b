/*
 * Queues showMessage calls through Moxy's view state and forwards them to attached
 * MessagePanelView instances, keeping them for views that attach later.
 */
package ru.pelnorel.android.app.presentation.common;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class SimpleMessageViewState extends MvpViewState<MessagePanelView> implements MessagePanelView {

    @Override
    public void showMessage(String title, String message) {
        SimpleShowMessageCommand command = new SimpleShowMessageCommand(title, message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (MessagePanelView view : views) {
            view.showMessage(title, message);
        }

        viewCommands.afterApply(command);
    }

    public class SimpleShowMessageCommand extends ViewCommand<MessagePanelView> {
        public final String title;
        public final String message;

        SimpleShowMessageCommand(String title, String message) {
            // Only the latest message survives in the queue, because AddToEndSingleStrategy
            // removes an older command of the same class before adding this one; after two calls,
            // only the second title and message are replayed.
            super("showMessage", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(MessagePanelView mvpView) {
            mvpView.showMessage(title, message);
        }
    }
}
