/*
 * Queues each NonAuthView call as a command before passing it to the attached views, so views that
 * attach later receive the right subset of past calls. The eleven methods share one sequence:
 * construct, beforeApply, return early when no view is attached, deliver to every view,
 * afterApply. Three strategies decide what survives. Six commands are one-shot
 * (OneExecutionStateStrategy): they are removed after one delivery, or held until a view attaches.
 * Four use AddToEndSingleTagStrategy, which replaces any queued command with the same tag.
 * showTitle uses AddToEndSingleStrategy, which replaces by command class.
 */
package ru.pelnorel.android.app.presentation.nonauth;

import java.util.List;

import com.d.a.a_2;

import ru.pelnorel.android.app.entity.InsuranceContact;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class NonAuthViewState extends MvpViewState<NonAuthView> implements NonAuthView {
    @Override
    public void showOneTimeMessage() {
        // One-shot: if no view is attached, the command waits in the queue and runs once on the
        // next attach, then afterApply removes it.
        OpenDrawerCommand command = new OpenDrawerCommand();
        viewCommands.beforeApply(command);

        // Skipping afterApply here is what keeps one-shot commands queued until a view appears.
        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showOneTimeMessage();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showScreens(List<? extends a_2> items) {
        // The tag showItems is unique in this class, so a new list replaces only the previous list
        // and leaves other queued commands alone.
        ShowItemsCommand command = new ShowItemsCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showScreens(items);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean inProgress) {
        // Calling setLoading(true) and then setLoading(false) leaves only the false command under
        // the showProgress tag.
        ShowProgressCommand command = new ShowProgressCommand(inProgress);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.setLoading(inProgress);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorDialog(String title, String message, int code) {
        // One-shot, so the error dialog is not shown again on later attaches once it has been
        // delivered.
        ShowErrorCommand command = new ShowErrorCommand(title, message, code);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showErrorDialog(title, message, code);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setContentVisible(boolean offline) {
        // The offline argument is passed straight to setContentVisible. Only the latest value
        // survives under the showOfflineMode tag.
        ShowOfflineModeCommand command = new ShowOfflineModeCommand(offline);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.setContentVisible(offline);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showOnlineCall() {
        // Carries no data and is one-shot, so showOnlineCall runs once per call, not on every
        // attach.
        StartOnlineCallCommand command = new StartOnlineCallCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showOnlineCall();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showContactList(List<InsuranceContact> contacts) {
        // One-shot: the contact list goes to a view at most once per call, even though the list
        // reference is held until then.
        ChooseContactCommand command = new ChooseContactCommand(contacts);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showContactList(contacts);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // Stored under the showPromoCode tag and replayed on each later attach until another
        // showMessage call replaces it.
        ShowPromoCodeCommand command = new ShowPromoCodeCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorDialogLong(String code, String title, long date) {
        // The long argument is stored in the command's discount field and passed back as the third
        // argument of showErrorDialogLong.
        ShowPromoCodePopupCommand command = new ShowPromoCodePopupCommand(code, title, date);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showErrorDialogLong(code, title, date);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideAll() {
        // One-shot, so hideAll is not repeated when a view reattaches after delivery.
        StartBuyAnimatorCommand command = new StartBuyAnimatorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.hideAll();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showTitle() {
        // Carries no data and is never removed, so every later attach calls showTitle again. A
        // repeated call leaves a single copy in the queue.
        HideRateServiceOptionCommand command = new HideRateServiceOptionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (NonAuthView view : views) {
            view.showTitle();
        }

        viewCommands.afterApply(command);
    }

    public class HideRateServiceOptionCommand extends ViewCommand<NonAuthView> {
        HideRateServiceOptionCommand() {
            super("hideRateServiceOption", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NonAuthView view) {
            view.showTitle();
        }
    }

    public class StartBuyAnimatorCommand extends ViewCommand<NonAuthView> {
        StartBuyAnimatorCommand() {
            super("startBuyAnimator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NonAuthView view) {
            view.hideAll();
        }
    }

    /**
     * The three values keep their order from showErrorDialogLong and are passed back unchanged.
     */
    public class ShowPromoCodePopupCommand extends ViewCommand<NonAuthView> {
        public final String code;
        public final String title;
        public final long discount;
        ShowPromoCodePopupCommand(String code, String title, long discount) {
            super("showPromoCodePopup", OneExecutionStateStrategy.class);
            this.code = code;
            this.title = title;
            this.discount = discount;
        }

        @Override
        public void apply(NonAuthView view) {
            view.showErrorDialogLong(code, title, discount);
        }
    }

    /**
     * The code field holds the message string passed to showMessage.
     */
    public class ShowPromoCodeCommand extends ViewCommand<NonAuthView> {
        public final String code;
        ShowPromoCodeCommand(String code) {
            super("showPromoCode", AddToEndSingleTagStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(NonAuthView view) {
            view.showMessage(code);
        }
    }

    public class ChooseContactCommand extends ViewCommand<NonAuthView> {
        public final List<InsuranceContact> contacts;
        ChooseContactCommand(List<InsuranceContact> contacts) {
            super("chooseContact", OneExecutionStateStrategy.class);
            this.contacts = contacts;
        }

        @Override
        public void apply(NonAuthView view) {
            view.showContactList(contacts);
        }
    }

    public class StartOnlineCallCommand extends ViewCommand<NonAuthView> {
        StartOnlineCallCommand() {
            super("startOnlineCall", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NonAuthView view) {
            view.showOnlineCall();
        }
    }

    public class ShowOfflineModeCommand extends ViewCommand<NonAuthView> {
        public final boolean offline;
        ShowOfflineModeCommand(boolean offline) {
            super("showOfflineMode", AddToEndSingleTagStrategy.class);
            this.offline = offline;
        }

        @Override
        public void apply(NonAuthView view) {
            view.setContentVisible(offline);
        }
    }

    /**
     * The title, message and code from showErrorDialog are kept together so the single delivery
     * has all three.
     */
    public class ShowErrorCommand extends ViewCommand<NonAuthView> {
        public final String title;
        public final String message;
        public final int code;

        ShowErrorCommand(String title, String message, int code) {
            super("showError", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.code = code;
        }

        @Override
        public void apply(NonAuthView view) {
            view.showErrorDialog(title, message, code);
        }
    }

    /**
     * Holds the flag from setLoading, and the showProgress tag limits the queue to the newest
     * value.
     */
    public class ShowProgressCommand extends ViewCommand<NonAuthView> {
        public final boolean inProgress;
        ShowProgressCommand(boolean inProgress) {
            super("showProgress", AddToEndSingleTagStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(NonAuthView view) {
            view.setLoading(inProgress);
        }
    }

    public class ShowItemsCommand extends ViewCommand<NonAuthView> {
        public final List<? extends a_2> items;
        ShowItemsCommand(List<? extends a_2> items) {
            super("showItems", AddToEndSingleTagStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(NonAuthView view) {
            view.showScreens(items);
        }
    }

    public class OpenDrawerCommand extends ViewCommand<NonAuthView> {
        OpenDrawerCommand() {
            super("openDrawer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NonAuthView view) {
            view.showOneTimeMessage();
        }
    }
}
