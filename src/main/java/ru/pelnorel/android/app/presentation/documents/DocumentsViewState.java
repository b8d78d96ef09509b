/*
 * Moxy view state for the legal documents screen, turning each view call into a queued command
 * that is applied to every attached LegalDocumentsView and replayed to views that attach later.
 * Documents and progress each keep only their latest command. Showing and clearing the error share
 * one tag, so only the error state that came last is kept. Each method queues through beforeApply,
 * returns early when no view is attached, and otherwise forwards the call and finishes with
 * afterApply.
 */
package ru.pelnorel.android.app.presentation.documents;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public class DocumentsViewState extends MvpViewState<LegalDocumentsView> implements LegalDocumentsView {
    @Override
    public void showDocuments(List<DocumentItem> items) {
        ShowDocumentsCommand command = new ShowDocumentsCommand(items);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (LegalDocumentsView view : views) {
            view.showDocuments(items);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String title, String message, int code, boolean downloaded) {
        ShowErrorCommand command = new ShowErrorCommand(title, message, code, downloaded);
        // Without a view, the error command stays queued and is shown once a view attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (LegalDocumentsView view : views) {
            view.showError(title, message, code, downloaded);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void clearError() {
        ClearErrorCommand command = new ClearErrorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (LegalDocumentsView view : views) {
            view.clearError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(boolean show) {
        ShowProgressCommand command = new ShowProgressCommand(show);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (LegalDocumentsView view : views) {
            view.showProgress(show);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDocumentsCommand extends ViewCommand<LegalDocumentsView> {
        public final List<DocumentItem> documents;

        ShowDocumentsCommand(List<DocumentItem> items) {
            super("showDocuments", AddToEndSingleStrategy.class);
            this.documents = items;
        }

        @Override
        public void apply(LegalDocumentsView mvpView) {
            mvpView.showDocuments(documents);
        }
    }

    public class ShowErrorCommand extends ViewCommand<LegalDocumentsView> {
        public final String title;
        public final String message;
        public final int code;
        public final boolean cancellable;

        ShowErrorCommand(String title, String message, int code, boolean downloaded) {
            // Shares the tag error_tag with ClearErrorCommand under AddToEndSingleTagStrategy, so
            // showError followed by clearError leaves only the clear command queued and a new view
            // sees no error.
            super("error_tag", AddToEndSingleTagStrategy.class);
            this.title = title;
            this.message = message;
            this.code = code;
            // The downloaded flag is kept in the cancellable field and passed back unchanged to
            // showError in apply.
            this.cancellable = downloaded;
        }

        @Override
        public void apply(LegalDocumentsView mvpView) {
            mvpView.showError(title, message, code, cancellable);
        }
    }

    public class ClearErrorCommand extends ViewCommand<LegalDocumentsView> {
        ClearErrorCommand() {
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LegalDocumentsView mvpView) {
            mvpView.clearError();
        }
    }


    public class ShowProgressCommand extends ViewCommand<LegalDocumentsView> {
        public final boolean visible;

        ShowProgressCommand(boolean show) {
            // AddToEndSingleStrategy keeps only the last progress command, so showProgress(true)
            // followed by showProgress(false) replays just false to a new view.
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = show;
        }

        @Override
        public void apply(LegalDocumentsView legalDocumentsView) {
            legalDocumentsView.showProgress(visible);
        }
    }

}
