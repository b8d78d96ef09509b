/*
 * Records each showAppVersion call as a Moxy view command and forwards it to every attached
 * AboutView, so a view that attaches later still receives the version from the queue.
 */
package ru.pelnorel.android.app.presentation.about;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class AboutViewState extends MvpViewState<AboutView>
    implements AboutView {

    @Override
    public void showAppVersion(String appVersion) {
        SetAppVersionCommand command = new SetAppVersionCommand(appVersion);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
          return;
        }

        for (AboutView view : views) {
          view.showAppVersion(appVersion);
        }

        viewCommands.afterApply(command);
      }

    /**
     * AddToEndSingleStrategy removes an earlier command of this class before queuing the new one,
     * so only the latest version string is replayed.
     */
    public class SetAppVersionCommand extends ViewCommand<AboutView> {
        public final String appVersion;

        SetAppVersionCommand(String appVersion) {
          super("setAppVersion", AddToEndSingleStrategy.class);
          this.appVersion = appVersion;
        }

        @Override
        public void apply(AboutView mvpView) {
          mvpView.showAppVersion(appVersion);
        }
      }
}
