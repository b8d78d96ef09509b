/*
 * Queues and forwards the locale screen's calls so that views attaching later can be brought up to
 * date. Each method wraps its arguments in a command, passes it to viewCommands, invokes the same
 * method on all attached views, and then marks the command applied. The locale list, loading flag
 * and message persist and are replayed, with only the latest of each kept. The locale-changed
 * notice is one-shot.
 */
package ru.pelnorel.android.app.presentation.locale;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import com.d.a.a_2;

public class LocaleViewState extends MvpViewState<ChangeLocaleView> implements ChangeLocaleView {

	@Override
	public void showLocales(List<? extends a_2> locales) {
		ShowDataCommand showDataCommand = new ShowDataCommand(locales);
		viewCommands.beforeApply(showDataCommand);

		// With no view attached, the method returns before afterApply, so the list remains queued
		// for the next view.
		if (hasNotView()) {
			return;
		}

		for (ChangeLocaleView view : views) {
			view.showLocales(locales);
		}

		viewCommands.afterApply(showDataCommand);
	}

	@Override
	public void setLoading(boolean loading) {
		ShowProgressCommand loginCommand = new ShowProgressCommand(loading);
		viewCommands.beforeApply(loginCommand);

		if (hasNotView()) {
			return;
		}

		for (ChangeLocaleView view : views) {
			view.setLoading(loading);
		}

		viewCommands.afterApply(loginCommand);
	}

	@Override
	public void showMessage(String message) {
		ShowErrorCommand loginCommand = new ShowErrorCommand(message);
		viewCommands.beforeApply(loginCommand);

		if (hasNotView()) {
			return;
		}

		for (ChangeLocaleView view : views) {
			view.showMessage(message);
		}

		viewCommands.afterApply(loginCommand);
	}

	@Override
	public void notifyLocaleChanged() {
		RecreateCommand recreateCommand = new RecreateCommand();
		viewCommands.beforeApply(recreateCommand);

		if (hasNotView()) {
			return;
		}

		for (ChangeLocaleView view : views) {
			view.notifyLocaleChanged();
		}

		viewCommands.afterApply(recreateCommand);
	}

	public class ShowDataCommand extends ViewCommand {

		public final List<? extends a_2> items;

		ShowDataCommand(List<? extends a_2> items) {
			// The tag "showData" makes a newer list replace an older queued one, so a re-attached
			// view sees only the latest locales.
			super("showData", AddToEndSingleStrategy.class);
			this.items = items;
		}

		@Override
		public void apply(MvpView view) {
			showData((ChangeLocaleView) view);
		}

		public void showData(ChangeLocaleView mvpView) {
			mvpView.showLocales(items);
		}
	}

	public class ShowProgressCommand extends ViewCommand {

		public final boolean visible;

		ShowProgressCommand(boolean visible) {
			super("showProgress", AddToEndSingleStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MvpView view) {
			showProgress((ChangeLocaleView) view);
		}

		public void showProgress(ChangeLocaleView mvpView) {
			mvpView.setLoading(visible);
		}
	}

	public class ShowErrorCommand extends ViewCommand {

		public final String message;

		ShowErrorCommand(String message) {
			// Unlike a one-shot error, this message uses AddToEndSingleStrategy, so the last
			// message is shown again each time a view attaches.
			super("showError", AddToEndSingleStrategy.class);
			this.message = message;
		}

		@Override
		public void apply(MvpView view) {
			showError((ChangeLocaleView) view);
		}

		public void showError(ChangeLocaleView mvpView) {
			mvpView.showMessage(message);
		}
	}

	public class RecreateCommand extends ViewCommand {

		RecreateCommand() {
			// The one-shot strategy makes a newly attached view receive the change notice at most
			// once, after which the command is removed rather than repeated.
			super("recreate", OneExecutionStateStrategy.class);
		}

		@Override
		public void apply(MvpView view) {
			recreate((ChangeLocaleView) view);
		}

		public void recreate(ChangeLocaleView mvpView) {
			mvpView.notifyLocaleChanged();
		}
	}
}
