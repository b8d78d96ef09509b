/*
 * Mirrors every AgeGroupsView call through Moxy's view-state queue, so views that attach later get
 * the screen state replayed. Each method builds a command, lets its strategy reshape the queue in
 * beforeApply, forwards the call to all attached views, and only then calls afterApply. With no
 * view attached, it returns once the command is queued. Loader commands use SingleStateStrategy,
 * error and content commands share the tag error_tag, and the rest keep one queued entry per
 * command class.
 */
package ru.pelnorel.android.app.presentation.buyflow.agegroups;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupModel;

public class AgeGroupsViewState extends MvpViewState<AgeGroupsView>
    implements AgeGroupsView {

    @Override
    public void showLoader() {
        ShowProgressCommand command = new ShowProgressCommand();
        // SingleStateStrategy clears the whole queue before adding this command. After showItems
        // followed by showLoader, a view attaching later receives only showLoader and not the
        // items.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply but leaves the command queued, so it is replayed when a
        // view attaches.
        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.showLoader();
        }

        viewCommands.afterApply(command);
      }

    public class ShowProgressCommand extends ViewCommand<AgeGroupsView> {

        ShowProgressCommand() {
          super("showProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.showLoader();
        }
      }

    @Override
    public void hideLoader() {
        HideProgressCommand command = new HideProgressCommand();
        // This command also clears the queue. After showItems, showErrorDialog and then
        // hideLoader, the queue holds only hideLoader, so a view attaching afterwards gets neither
        // the list nor the error.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.hideLoader();
        }

        viewCommands.afterApply(command);
      }

    public class HideProgressCommand extends ViewCommand<AgeGroupsView> {

        HideProgressCommand() {
          super("hideProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.hideLoader();
        }
      }

    @Override
    public void showItems(List<AgeGroupModel> list) {
        // The command keeps the caller's list reference rather than a copy, so if the caller later
        // changes that list, a replay passes the changed contents.
        ShowGroupsCommand command = new ShowGroupsCommand(list);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.showItems(list);
        }

        viewCommands.afterApply(command);
      }

    public class ShowGroupsCommand extends ViewCommand<AgeGroupsView> {
        public final List<AgeGroupModel> groups;

        ShowGroupsCommand(List<AgeGroupModel> groups) {
          // AddToEndSingleStrategy drops an earlier ShowGroupsCommand, so repeated showItems calls
          // leave only the newest list queued.
          super("showGroups", AddToEndSingleStrategy.class);
          this.groups = groups;
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.showItems(groups);
        }
      }

    @Override
    public void showErrorDialog(String title, String message, boolean showContact, int code) {
        ShowErrorCommand command = new ShowErrorCommand(title, message, showContact, code);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.showErrorDialog(title, message, showContact, code);
        }

        viewCommands.afterApply(command);
      }

    public class ShowErrorCommand extends ViewCommand<AgeGroupsView> {
        public final String title;
        public final String message;
        public final boolean cancelable;
        public final int code;

        ShowErrorCommand(String title, String message, boolean showContact, int code) {
          // This tag is shared with ClearErrorTagCommand. AddToEndSingleTagStrategy removes any
          // queued command with the same tag, so an error and a later showContent are never both
          // queued.
          super("error_tag", AddToEndSingleTagStrategy.class);
          this.title = title;
          this.message = message;
          // The showContact argument is kept in the cancelable field and handed back in the same
          // position of showErrorDialog, so a replay passes the original value.
          this.cancelable = showContact;
          this.code = code;
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.showErrorDialog(title, message, cancelable, code);
        }
      }

    @Override
    public void showContent() {
        // Queuing this command under error_tag removes any pending error. After showErrorDialog
        // and then showContent, a view attaching later gets showContent and no error dialog.
        ClearErrorTagCommand command = new ClearErrorTagCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.showContent();
        }

        viewCommands.afterApply(command);
      }

    public class ClearErrorTagCommand extends ViewCommand<AgeGroupsView> {

        ClearErrorTagCommand() {
          super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.showContent();
        }
      }

    @Override
    public void showLimitReached() {
        LockIncrementCommand command = new LockIncrementCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.showLimitReached();
        }

        viewCommands.afterApply(command);
      }

    public class LockIncrementCommand extends ViewCommand<AgeGroupsView> {

        LockIncrementCommand() {
          // Lock and unlock are separate classes, so each keeps its own queue entry. After
          // showLimitReached and then hideContent, both stay queued and replay in that order.
          super("lockIncrement", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.showLimitReached();
        }
      }

    @Override
    public void hideContent() {
        UnlockIncrementCommand command = new UnlockIncrementCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.hideContent();
        }

        viewCommands.afterApply(command);
      }

    public class UnlockIncrementCommand extends ViewCommand<AgeGroupsView> {

        UnlockIncrementCommand() {
          super("unlockIncrement", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.hideContent();
        }
      }

    @Override
    public void setSubmitEnabled(boolean visible) {
        // The visible argument is stored as enabled and replayed through setSubmitEnabled. Only
        // the latest value stays queued.
        UpdatePaddingBottomCommand command = new UpdatePaddingBottomCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AgeGroupsView view : views) {
          view.setSubmitEnabled(visible);
        }

        viewCommands.afterApply(command);
      }

    public class UpdatePaddingBottomCommand extends ViewCommand<AgeGroupsView> {
        public final boolean enabled;

        UpdatePaddingBottomCommand(boolean enabled) {
          super("updatePaddingBottom", AddToEndSingleStrategy.class);
          this.enabled = enabled;
        }

        @Override
        public void apply(AgeGroupsView mvpView) {
          mvpView.setSubmitEnabled(enabled);
        }
      }
}
