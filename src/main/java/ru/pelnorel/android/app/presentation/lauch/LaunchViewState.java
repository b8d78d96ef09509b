/*
 * Forwards the launch screen's special-offer call to attached views and keeps it pending while no
 * view is attached. The inner command stores the button text, code and expiry time so that it can
 * repeat the call later. Because the command is one-shot, the offer reaches views once and is then
 * removed from the queue.
 */
package ru.pelnorel.android.app.presentation.lauch;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LaunchViewState extends MvpViewState<LaunchView> implements LaunchView {

	@Override
	public void showSpecialOffer(String buttonText, String code, long expiredTime) {
		ShowPromoCodeCommand showPromoCodeCommand = new ShowPromoCodeCommand(buttonText, code, expiredTime);
		viewCommands.beforeApply(showPromoCodeCommand);

		if (hasNotView()) {
			// If no view is attached, afterApply is skipped, so the offer stays queued and is
			// delivered to the next view that attaches.
			return;
		}

		for (LaunchView view : views) {
			view.showSpecialOffer(buttonText, code, expiredTime);
		}

		viewCommands.afterApply(showPromoCodeCommand);
	}

	public class ShowPromoCodeCommand extends ViewCommand {

		public final String buttonText;
		public final String code;
		public final long expiredTime;

		ShowPromoCodeCommand(String buttonText, String code, long expiredTime) {
			// With OneExecutionStateStrategy, the offer is applied once, either now or on the next
			// attach, and is then discarded, so it is not shown again when the view is recreated.
			super("showPromoCode", OneExecutionStateStrategy.class);
			this.buttonText = buttonText;
			this.code = code;
			this.expiredTime = expiredTime;
		}

		@Override
		public void apply(MvpView view) {
			showPromoCode((LaunchView) view);
		}

		public void showPromoCode(LaunchView mvpView) {
			mvpView.showSpecialOffer(buttonText, code, expiredTime);
		}
	}
}
