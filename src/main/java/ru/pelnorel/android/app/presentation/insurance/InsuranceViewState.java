/*
 * Caches and forwards the consultation screen's display calls so that a view which attaches later
 * still receives them. Each interface method wraps its arguments in a command, hands it to the
 * shared viewCommands queue, calls the same method on every attached view, and then tells the
 * queue the command ran. Title, subtitle, options, loading and empty-state commands persist and
 * are replayed to a new view. Error and consultation-list commands are delivered once and then
 * dropped. The inner command classes hold the arguments and, through apply, repeat the original
 * call on a given view.
 */
package ru.pelnorel.android.app.presentation.insurance;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.pelnorel.android.app.entity.NamedId;
import ru.pelnorel.android.app.entity.Section;

public class InsuranceViewState extends MvpViewState<ConsultationView> implements ConsultationView {

	@Override
	public void showTitle(String header) {
		BindHeaderCommand bindHeaderCommand = new BindHeaderCommand(header);
		// The command is queued before the check for attached views, so that if none is attached
		// it is still stored and replayed when a view attaches.
		viewCommands.beforeApply(bindHeaderCommand);

		// Returning here skips afterApply, so the command stays pending in the queue until a view
		// attaches.
		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showTitle(header);
		}

		// afterApply runs only after every attached view has been called, which lets the command's
		// strategy finish with it, for example dropping a one-shot command.
		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void showSubtitle(String body) {
		BindBodyCommand bindHeaderCommand = new BindBodyCommand(body);
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showSubtitle(body);
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void showInsuranceOptions(List<Section> blocks) {
		BindBlocksCommand bindHeaderCommand = new BindBlocksCommand(blocks);
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showInsuranceOptions(blocks);
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void setLoading(boolean loading) {
		ShowProgressCommand bindHeaderCommand = new ShowProgressCommand(loading);
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.setLoading(loading);
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void showEmptyState() {
		ShowConsultantButtonCommand bindHeaderCommand = new ShowConsultantButtonCommand();
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showEmptyState();
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void showErrorDialog(String title, String header, int errorId) {
		// The header argument is stored in the command's message field and passed back as the
		// second argument on replay.
		ShowErrorCommand bindHeaderCommand = new ShowErrorCommand(title, header, errorId);
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showErrorDialog(title, header, errorId);
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	@Override
	public void showConsultationList(List<NamedId> locations) {
		// Because this command is one-shot, the list is shown to the views present now, or to the
		// first view that attaches, but not again after that.
		ShowConsultationDialogCommand bindHeaderCommand = new ShowConsultationDialogCommand(locations);
		viewCommands.beforeApply(bindHeaderCommand);

		if (hasNotView()) {
			return;
		}

		for (ConsultationView view : views) {
			view.showConsultationList(locations);
		}

		viewCommands.afterApply(bindHeaderCommand);
	}

	public class BindHeaderCommand extends ViewCommand {

		public final String header;

		BindHeaderCommand(String header) {
			// Under AddToEndSingleStrategy, a new command with the same tag replaces the older
			// one. For example, showTitle("A") followed by showTitle("B") with no view attached
			// leaves only "B" to replay.
			super("bindHeader", AddToEndSingleStrategy.class);
			this.header = header;
		}

		@Override
		public void apply(MvpView view) {
			// The cast relies on the queue only ever applying this state's commands to
			// ConsultationView instances.
			bindHeader((ConsultationView) view);
		}

		public void bindHeader(ConsultationView mvpView) {
			mvpView.showTitle(header);
		}
	}

	public class BindBodyCommand extends ViewCommand {

		public final String body;

		BindBodyCommand(String body) {
			super("bindBody", AddToEndSingleStrategy.class);
			this.body = body;
		}

		@Override
		public void apply(MvpView view) {
			bindBody((ConsultationView) view);
		}

		public void bindBody(ConsultationView mvpView) {
			mvpView.showSubtitle(body);
		}
	}

	public class BindBlocksCommand extends ViewCommand {

		public final List<Section> blocks;

		BindBlocksCommand(List<Section> blocks) {
			super("bindBlocks", AddToEndSingleStrategy.class);
			this.blocks = blocks;
		}

		@Override
		public void apply(MvpView view) {
			bindBlocks((ConsultationView) view);
		}

		public void bindBlocks(ConsultationView mvpView) {
			mvpView.showInsuranceOptions(blocks);
		}
	}

	public class ShowProgressCommand extends ViewCommand {

		public final boolean visible;

		ShowProgressCommand(boolean visible) {
			// Only the latest loading flag is kept, so setLoading(true) then setLoading(false)
			// replays just false to a newly attached view.
			super("showProgress", AddToEndSingleStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MvpView view) {
			showProgress((ConsultationView) view);
		}

		public void showProgress(ConsultationView mvpView) {
			mvpView.setLoading(visible);
		}
	}

	public class ShowConsultantButtonCommand extends ViewCommand {

		ShowConsultantButtonCommand() {
			// This command has no arguments, yet the single queued instance still makes a view
			// that attaches later show the empty state.
			super("showConsultantButton", AddToEndSingleStrategy.class);
		}

		@Override
		public void apply(MvpView view) {
			showConsultantButton((ConsultationView) view);
		}

		public void showConsultantButton(ConsultationView mvpView) {
			mvpView.showEmptyState();
		}
	}

	public class ShowErrorCommand extends ViewCommand {

		public final String title;
		public final String message;
		public final int errorId;

		ShowErrorCommand(String title, String message, int errorId) {
			// OneExecutionStateStrategy queues the error until it has been applied once and then
			// removes it, so a recreated view does not show the same dialog again.
			super("showError", OneExecutionStateStrategy.class);
			this.title = title;
			this.message = message;
			this.errorId = errorId;
		}

		@Override
		public void apply(MvpView view) {
			showError((ConsultationView) view);
		}

		public void showError(ConsultationView mvpView) {
			mvpView.showErrorDialog(title, message, errorId);
		}
	}

	public class ShowConsultationDialogCommand extends ViewCommand {

		public final List<NamedId> consultations;

		ShowConsultationDialogCommand(List<NamedId> consultations) {
			super("showChooseConsultationDialog", OneExecutionStateStrategy.class);
			this.consultations = consultations;
		}

		@Override
		public void apply(MvpView view) {
			showConsultationDialog((ConsultationView) view);
		}

		public void showConsultationDialog(ConsultationView mvpView) {
			mvpView.showConsultationList(consultations);
		}
	}
}
