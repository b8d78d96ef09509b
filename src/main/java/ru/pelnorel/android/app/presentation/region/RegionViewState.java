/*
 * Records each region-screen call as a Moxy command and forwards it to every attached
 * ChangeRegionView. Each public method builds a command, hands it to viewCommands so it is kept
 * for replay, and then calls the same method on the views if any are attached. Each command class
 * uses AddToEndSingleStrategy, so only the newest region list, loading flag and error message are
 * kept for a view that attaches later.
 */
package ru.pelnorel.android.app.presentation.region;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import com.d.a.a_2;

public class RegionViewState extends MvpViewState<ChangeRegionView> implements ChangeRegionView {

    @Override
    public void showRegions(List<? extends a_2> data) {
        ShowDataCommand command = new ShowDataCommand(data);
        // The command is stored before the view check, so a call made while no view is attached is
        // still replayed when one attaches.
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (ChangeRegionView view : views) {
            view.showRegions(data);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Holds the list passed to showRegions so it can be replayed, and the list reference is kept
     * as given.
     */
    public class ShowDataCommand extends ViewCommand<ChangeRegionView> {
        public final List<? extends a_2> data;

        ShowDataCommand(List<? extends a_2> data) {
            super("showData", AddToEndSingleStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(ChangeRegionView mvpView) {
            mvpView.showRegions(data);
        }
    }

    @Override
    public void setLoading(boolean value) {
        ShowProgressCommand command = new ShowProgressCommand(value);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (ChangeRegionView view : views) {
            view.setLoading(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Only the newest flag survives: setLoading(true) then setLoading(false) while detached leaves
     * one command, and the view later receives only false.
     */
    public class ShowProgressCommand extends ViewCommand<ChangeRegionView> {
        public final boolean visible;

        ShowProgressCommand(boolean visible) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ChangeRegionView mvpView) {
            mvpView.setLoading(visible);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (ChangeRegionView view : views) {
            view.showError(error);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Because no later call removes it, the last error stays queued and is shown again on every
     * reattach until another showError replaces it.
     */
    public class ShowErrorCommand extends ViewCommand<ChangeRegionView> {
        public final String message;

        ShowErrorCommand(String message) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangeRegionView mvpView) {
            mvpView.showError(message);
        }
    }
}
