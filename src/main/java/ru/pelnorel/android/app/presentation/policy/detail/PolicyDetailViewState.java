/*
 * Queues and forwards the policy detail screen's calls, so each attached view receives them and a
 * view that attaches later gets the lasting ones replayed. Every method follows the same steps:
 * wrap the arguments in a command and let the queue apply that command's strategy. It then returns
 * early if no view is attached, otherwise calls the same method on each view and reports
 * completion. Header, status, image, details, actions and error use AddToEndSingleStrategy and
 * keep only their newest command each. Opening or sharing the file uses SkipStrategy and is never
 * replayed, and the warning dialog is delivered once.
 */
package ru.pelnorel.android.app.presentation.policy.detail;

import android.net.Uri;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import ru.pelnorel.android.app.system.PolicyStatusView;
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel;

public class PolicyDetailViewState extends MvpViewState<PolicyDetailView> implements PolicyDetailView {

    @Override
    public void showPolicyNumber(String formattedNumber) {
        // The number is kept in SetTitleCommand, and a newer number replaces the queued one, so a
        // replay shows only the latest.
        SetTitleCommand command = new SetTitleCommand(formattedNumber);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showPolicyNumber(formattedNumber);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showStatus(PolicyStatusView.PolicyStatus policyStatus) {
        // A new status replaces any queued SetStatusCommand, so a view attaching later sees only
        // the last status passed here.
        SetStatusCommand command = new SetStatusCommand(policyStatus);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showStatus(policyStatus);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String imageUrl) {
        // The image URL given to showTitle is kept in SetCountryImageCommand as countryImageUrl
        // and handed back to showTitle on replay.
        SetCountryImageCommand command = new SetCountryImageCommand(imageUrl);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showTitle(imageUrl);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDetails(List<SummaryModel> summaryModels) {
        // Only the newest details list stays queued; each call replaces the previous
        // SetSummaryCommand.
        SetSummaryCommand command = new SetSummaryCommand(summaryModels);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showDetails(summaryModels);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showActions(List<? extends PolicyActions> policyActions) {
        // The command holds the same list reference with its wildcard type, and only the newest
        // actions command is kept for replay.
        SetActionsCommand command = new SetActionsCommand(policyActions);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showActions(policyActions);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPolicyFile(Uri uri) {
        // SkipStrategy does not queue this command, so with no view attached the request is
        // dropped here, and a view attaching later will not open the file.
        PrintPdfCommand command = new PrintPdfCommand(uri);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showPolicyFile(uri);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void sharePolicyFile(Uri uri) {
        // As with opening the file, sharing only reaches views attached right now and is never
        // replayed.
        SharePdfCommand command = new SharePdfCommand(uri);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.sharePolicyFile(uri);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorMessage(String title, String message, int retryCallId) {
        // retryCallId travels with the error, so a replayed error carries the same value as the
        // live call; a newer error replaces the queued one.
        ShowErrorCommand command = new ShowErrorCommand(title, message, retryCallId);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showErrorMessage(title, message, retryCallId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDialog(String title, String message) {
        // OneExecutionStateStrategy queues the dialog, and afterApply removes it once it has
        // reached the views, so it appears once; if no view is attached it waits and appears on
        // the next attach.
        ShowProlongWarningPopupCommand command = new ShowProlongWarningPopupCommand(title, message);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PolicyDetailView view : views) {
            view.showDialog(title, message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each nested command keeps the arguments of one call in public final fields, and its apply
     * repeats that call on a view. The string passed to super is the command's tag, and the
     * strategy class decides how the queue stores or drops it.
     */
    public class SetTitleCommand extends ViewCommand<PolicyDetailView> {
        public final String title;

        SetTitleCommand(String title) {
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showPolicyNumber(title);
        }

    }

    public class SetStatusCommand extends ViewCommand<PolicyDetailView> {
        public final PolicyStatusView.PolicyStatus status;

        SetStatusCommand(PolicyStatusView.PolicyStatus status) {
            super("setStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showStatus(status);
        }

    }

    public class SetCountryImageCommand extends ViewCommand<PolicyDetailView> {
        public final String countryImageUrl;

        SetCountryImageCommand(String countryImageUrl) {
            super("setCountryImage", AddToEndSingleStrategy.class);
            this.countryImageUrl = countryImageUrl;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showTitle(countryImageUrl);
        }

    }

    public class SetSummaryCommand extends ViewCommand<PolicyDetailView> {
        public final List<SummaryModel> summaryItems;

        SetSummaryCommand(List<SummaryModel> summaryItems) {
            super("setSummary", AddToEndSingleStrategy.class);
            this.summaryItems = summaryItems;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showDetails(summaryItems);
        }

    }

    public class SetActionsCommand extends ViewCommand<PolicyDetailView> {
        public final List<? extends PolicyActions> actions;

        SetActionsCommand(List<? extends PolicyActions> actions) {
            super("setActions", AddToEndSingleStrategy.class);
            this.actions = actions;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showActions(actions);
        }

    }

    public class PrintPdfCommand extends ViewCommand<PolicyDetailView> {
        public final Uri uri;

        PrintPdfCommand(Uri uri) {
            super("printPdf", SkipStrategy.class);
            this.uri = uri;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showPolicyFile(uri);
        }

    }

    public class SharePdfCommand extends ViewCommand<PolicyDetailView> {
        public final Uri uri;

        SharePdfCommand(Uri uri) {
            super("sharePdf", SkipStrategy.class);
            this.uri = uri;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.sharePolicyFile(uri);
        }

    }

    public class ShowErrorCommand extends ViewCommand<PolicyDetailView> {
        public final String title;
        public final String message;
        public final int retryCallId;

        ShowErrorCommand(String title, String message, int retryCallId) {
            super("showError", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
            this.retryCallId = retryCallId;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showErrorMessage(title, message, retryCallId);
        }

    }

    public class ShowProlongWarningPopupCommand extends ViewCommand<PolicyDetailView> {
        public final String title;
        public final String message;

        ShowProlongWarningPopupCommand(String title, String message) {
            super("showProlongWarningPopup", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(PolicyDetailView view) {
            view.showDialog(title, message);
        }

    }

}
