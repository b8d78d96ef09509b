/*
 * Each TravellersListView call is queued through beforeApply, sent to every attached view, then
 * passed to afterApply; without views it stays queued for replay. Placeholder show and hide share
 * the tag error_tag under AddToEndSingleTagStrategy, so only the newer of the two survives. The
 * traveller list keeps only its latest value, and the traveller name is delivered as a one-time
 * event.
 */
package ru.pelnorel.android.app.presentation.travellers.list;

import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.Person;

/**
 * Moxy view state for TravellersListView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class TravellersListViewState extends MvpViewState<TravellersListView> implements TravellersListView {
    @Override
    public void showTravellers(List<Person> travellers) {
        ShowTravellersCommand command = new ShowTravellersCommand(travellers);
        viewCommands.beforeApply(command);

        // Leaving before afterApply keeps the command in the queue, so a view that attaches later
        // still receives it.
        if (hasNotView()) {
            return;
        }

        for (TravellersListView view : views) {
            view.showTravellers(travellers);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the list reference as passed; AddToEndSingleStrategy drops an older
     * ShowTravellersCommand, so calling showTravellers with lists A then B replays only B.
     */
    public class ShowTravellersCommand extends ViewCommand<TravellersListView> {
        public final List<Person> travellers;

        ShowTravellersCommand(List<Person> travellers) {
            super("showTravellers", AddToEndSingleStrategy.class);
            this.travellers = travellers;
        }

        @Override
        public void apply(TravellersListView mvpView) {
            mvpView.showTravellers(travellers);
        }
    }

    @Override
    public void hidePlaceholder() {
        HidePlaceholderCommand command = new HidePlaceholderCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TravellersListView view : views) {
            view.hidePlaceholder();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares error_tag with ShowPlaceholderCommand: showPlaceholder followed by hidePlaceholder
     * leaves only this command queued, so a reattached view ends with no placeholder rather than
     * showing it first.
     */
    public class HidePlaceholderCommand extends ViewCommand<TravellersListView> {

        HidePlaceholderCommand() {
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(TravellersListView mvpView) {
            mvpView.hidePlaceholder();
        }
    }

    @Override
    public void showTravellerName(String id) {
        ShowTravellerNameCommand command = new ShowTravellerNameCommand(id);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TravellersListView view : views) {
            view.showTravellerName(id);
        }

        viewCommands.afterApply(command);
    }

    /**
     * OneExecutionStateStrategy removes this command in afterApply, so the name reaches views
     * once; if none is attached, it waits, is replayed to the first view that attaches, and is
     * then removed.
     */
    public class ShowTravellerNameCommand extends ViewCommand<TravellersListView> {
        public final String id;

        ShowTravellerNameCommand(String id) {
            super("showTravellerName", OneExecutionStateStrategy.class);
            this.id = id;
        }

        @Override
        public void apply(TravellersListView mvpView) {
            mvpView.showTravellerName(id);
        }
    }

    @Override
    public void showPlaceholder(String title, String description, boolean showButton, int imageResId) {
        ShowPlaceholderCommand command = new ShowPlaceholderCommand(title, description, showButton, imageResId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TravellersListView view : views) {
            view.showPlaceholder(title, description, showButton, imageResId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * imageResId is passed to the view unchanged; because of the shared error_tag, a later
     * hidePlaceholder or another showPlaceholder evicts this command, so only the latest
     * placeholder state is replayed.
     */
    public class ShowPlaceholderCommand extends ViewCommand<TravellersListView> {
        public final String title;
        public final String description;
        public final boolean showButton;
        public final int imageResId;

        ShowPlaceholderCommand(String title, String description, boolean showButton, int imageResId) {
            super("error_tag", AddToEndSingleTagStrategy.class);
            this.title = title;
            this.description = description;
            this.showButton = showButton;
            this.imageResId = imageResId;
        }

        @Override
        public void apply(TravellersListView mvpView) {
            mvpView.showPlaceholder(title, description, showButton, imageResId);
        }
    }
}
