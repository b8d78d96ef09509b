/*
 * Stands between the start screen's presenter and its views, queuing each call so that a view
 * which attaches later gets the right state. Every method builds a command, queues it through
 * viewCommands, calls every attached view, and then marks the command applied. The loading flag
 * persists as a single replaceable command. The non-auth, policy and empty-state transitions are
 * one-shot, so each transition runs once rather than on every re-attach. The inner commands keep
 * the call's arguments and repeat it through apply.
 */
package ru.pelnorel.android.app.presentation.lauch;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import com.d.a.a_2;

public class SplashViewState extends MvpViewState<StartView> implements StartView {

	@Override
	public void setLoading(boolean loading) {
		ShowProgressCommand loginCommand = new ShowProgressCommand(loading);
		// The command is queued before the check for views, so a loading change made while no view
		// is attached is still replayed later.
		viewCommands.beforeApply(loginCommand);

		if (hasNotView()) {
			return;
		}

		for (StartView view : views) {
			view.setLoading(loading);
		}

		viewCommands.afterApply(loginCommand);
	}

	@Override
	public void showNonAuthScreen(List<? extends a_2> nonAuthPolicies, String nonAuthLastOfferCode) {
		AnimateToNonAuthScreenCommand showNonAuthCommand = new AnimateToNonAuthScreenCommand(nonAuthPolicies, nonAuthLastOfferCode);
		viewCommands.beforeApply(showNonAuthCommand);

		// Without a view the transition stays queued, because afterApply is never reached, and it
		// runs when a view attaches.
		if (hasNotView()) {
			return;
		}

		for (StartView view : views) {
			view.showNonAuthScreen(nonAuthPolicies, nonAuthLastOfferCode);
		}

		viewCommands.afterApply(showNonAuthCommand);
	}

	@Override
	public void showPolicy(a_2 policy, List<? extends a_2> nonAuthPolicies) {
		AnimateToMainPoliciesScreenCommand showMainPoliciesCommand = new AnimateToMainPoliciesScreenCommand(policy, nonAuthPolicies);
		viewCommands.beforeApply(showMainPoliciesCommand);

		if (hasNotView()) {
			return;
		}

		for (StartView view : views) {
			view.showPolicy(policy, nonAuthPolicies);
		}

		viewCommands.afterApply(showMainPoliciesCommand);
	}

	@Override
	public void showEmptyState() {
		AnimateToOnBoardingScreenCommand onBoardingCommand = new AnimateToOnBoardingScreenCommand();
		viewCommands.beforeApply(onBoardingCommand);

		if (hasNotView()) {
			return;
		}

		for (StartView view : views) {
			view.showEmptyState();
		}

		viewCommands.afterApply(onBoardingCommand);
	}

	public class AnimateToNonAuthScreenCommand extends ViewCommand {

		public final List<? extends a_2> policies;
		public final String token;

		AnimateToNonAuthScreenCommand(List<? extends a_2> policies, String token) {
			// The transition commands use distinct tags and the one-shot strategy, so a queued
			// transition does not replace another one, and each is removed once it has been
			// applied.
			super("animateToNonAuthScreen", OneExecutionStateStrategy.class);
			this.policies = policies;
			this.token = token;
		}

		@Override
		public void apply(MvpView view) {
			// apply casts to StartView, because this queue only replays commands to views of that
			// type.
			animateToNonAuthScreen((StartView) view);
		}

		public void animateToNonAuthScreen(StartView mvpView) {
			mvpView.showNonAuthScreen(policies, token);
		}
	}

	public class AnimateToMainPoliciesScreenCommand extends ViewCommand {

		public final a_2 policy;
		public final List<? extends a_2> policies;

		AnimateToMainPoliciesScreenCommand(a_2 policy, List<? extends a_2> policies) {
			super("animateToMainPoliciesScreen", OneExecutionStateStrategy.class);
			this.policy = policy;
			this.policies = policies;
		}

		@Override
		public void apply(MvpView view) {
			animateToMainPoliciesScreen((StartView) view);
		}

		public void animateToMainPoliciesScreen(StartView mvpView) {
			mvpView.showPolicy(policy, policies);
		}
	}

	public class AnimateToOnBoardingScreenCommand extends ViewCommand {

		AnimateToOnBoardingScreenCommand() {
			// With no arguments, this command only records that the empty-state transition is
			// still owed to a view.
			super("animateToOnBoardingScreen", OneExecutionStateStrategy.class);
		}

		@Override
		public void apply(MvpView view) {
			animateToOnBoardingScreen((StartView) view);
		}

		public void animateToOnBoardingScreen(StartView mvpView) {
			mvpView.showEmptyState();
		}
	}

	public class ShowProgressCommand extends ViewCommand {

		public final boolean visible;

		ShowProgressCommand(boolean visible) {
			// Only the newest progress command survives in the queue, so setLoading(true) followed
			// by setLoading(false) leaves just false for the next view.
			super("showProgress", AddToEndSingleStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(MvpView view) {
			showProgress((StartView) view);
		}

		public void showProgress(StartView mvpView) {
			mvpView.setLoading(visible);
		}
	}
}
