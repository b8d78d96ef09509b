/*
 * Moxy view state for the contacts list: showContacts, showOnlineCall and hideCallDialog each
 * become a queued command that is applied at once to all attached ContactsListView instances and
 * replayed to views that attach later. Strategies differ per command, so the list and the dialog
 * hiding persist while the call start is delivered once.
 */
package ru.pelnorel.android.app.presentation.contacts;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ContactsViewState extends MvpViewState<ContactsListView> implements ContactsListView {
    @Override
    public void showOnlineCall() {
        StartOnlineCallCommand command = new StartOnlineCallCommand();
        // With no view attached, the method returns before afterApply, so the command stays queued
        // and runs when a view attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ContactsListView view : views) {
            view.showOnlineCall();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showContacts(List<ContactItem> list) {
        BindDataCommand command = new BindDataCommand(list);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ContactsListView view : views) {
            view.showContacts(list);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideCallDialog() {
        ContactsExitCommand command = new ContactsExitCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ContactsListView view : views) {
            view.hideCallDialog();
        }

        viewCommands.afterApply(command);
    }

    public class StartOnlineCallCommand extends ViewCommand<ContactsListView> {
        StartOnlineCallCommand() {
            // OneExecutionStateStrategy removes the command once it has been applied, so a
            // reattached view does not start the call again.
            super("startOnlineCall", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ContactsListView contactsListView) {
            contactsListView.showOnlineCall();
        }
    }

    public class BindDataCommand extends ViewCommand<ContactsListView> {
        public final List<ContactItem> contacts;

        BindDataCommand(List<ContactItem> list) {
            // Holds the list reference as passed; a newer showContacts call replaces this command,
            // so only the last list is replayed.
            super("bindData", AddToEndSingleStrategy.class);
            this.contacts = list;
        }

        @Override
        public void apply(ContactsListView contactsListView) {
            contactsListView.showContacts(contacts);
        }
    }

    public class ContactsExitCommand extends ViewCommand<ContactsListView> {
        ContactsExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ContactsListView contactsListView) {
            contactsListView.hideCallDialog();
        }
    }

}
