/*
 * Forwards showGratitudes to every attached GratitudeListView and queues it through Moxy, so a
 * view that attaches later receives the list.
 */
package ru.pelnorel.android.app.presentation.gratitudes.list;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import com.d.a.a_2;

public class GratitudesListViewState extends MvpViewState<GratitudeListView> implements GratitudeListView {
    @Override
    public void showGratitudes(List<? extends a_2> items) {
        BindDataCommand command = new BindDataCommand(items);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (GratitudeListView view : views) {
            view.showGratitudes(items);
        }

        viewCommands.afterApply(command);
    }

    public class BindDataCommand extends ViewCommand<GratitudeListView> {
        public final List<? extends a_2> items;

        BindDataCommand(List<? extends a_2> items) {
            // AddToEndSingleStrategy replaces any earlier BindDataCommand in the queue, so only
            // the most recent items list is replayed; the list reference is stored as given.
            super("bindData", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(GratitudeListView mvpView) {
            mvpView.showGratitudes(items);
        }
    }
}
