/*
 * Records each call made on the country-choice screen as a Moxy view command, applies it to every
 * attached view, and keeps a queue of commands so a view that attaches later is brought to the
 * same state. Every public method builds a command and hands it to viewCommands.beforeApply so the
 * command's strategy can edit the queue. It then returns early when no view is attached, or
 * forwards the call to each view and calls afterApply. The inner command classes hold the call's
 * arguments and replay the same view method from apply(), and their tag and strategy decide which
 * earlier commands a new one displaces.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry;

import java.util.List;

import com.d.a.a_2;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

/**
 * Implements ChooseCountryView itself, so callers can talk to it in place of a real view while
 * views attach and detach; the queue in viewCommands is the state that outlives any single view.
 */
public class ChooseCountryViewState extends MvpViewState<ChooseCountryView> implements ChooseCountryView {
    @Override
    public void showCountries(List<? extends a_2> countries) {
        ShowCountriesCommand showCountriesCommand = new ShowCountriesCommand(countries);
        // The queue is updated before the view check, so a call made while detached is still
        // replayed on the next attach.
        viewCommands.beforeApply(showCountriesCommand);
        // With no view attached the method stops after queuing and afterApply is skipped, which
        // matters only for one-shot commands that afterApply would remove.
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showCountries(countries);
        }
        // Under AddToEndSingleStrategy the command stays queued after afterApply, so a re-attached
        // view gets the latest countries list.
        viewCommands.afterApply(showCountriesCommand);
    }

    @Override
    public void showSelectedCountries(List<CountryUiModel> countries) {
        UpdateSelectedCountriesCommand updateSelectedCountriesCommand = new UpdateSelectedCountriesCommand(countries);
        viewCommands.beforeApply(updateSelectedCountriesCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showSelectedCountries(countries);
        }
        viewCommands.afterApply(updateSelectedCountriesCommand);
    }

    @Override
    public void setLoading(boolean visible) {
        // The loading flag travels in ShowKeyboardCommand; since only the newest of that class
        // stays queued, setLoading(true) then setLoading(false) leaves just false for a
        // re-attached view.
        ShowKeyboardCommand showKeyboardCommand = new ShowKeyboardCommand(visible);
        viewCommands.beforeApply(showKeyboardCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.setLoading(visible);
        }
        viewCommands.afterApply(showKeyboardCommand);
    }

    @Override
    public void showLoadingIndicator() {
        // SingleStateStrategy clears the whole queue before adding this command, so a later attach
        // sees the loading indicator plus only the commands issued after it.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        viewCommands.beforeApply(showProgressCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showLoadingIndicator();
        }
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void showEmptyState() {
        // Also SingleStateStrategy, so showEmptyState wipes everything queued before it, including
        // an earlier ShowProgressCommand and the countries lists.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showEmptyState();
        }
        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void scrollToPosition(int position) {
        // One-shot: with a view attached, afterApply drops it right after scrolling; with none,
        // the early return leaves it queued until the next attach.
        ScrollSelectedCountriesToPositionCommand scrollSelectedCountriesToPositionCommand = new ScrollSelectedCountriesToPositionCommand(position);
        viewCommands.beforeApply(scrollSelectedCountriesToPositionCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.scrollToPosition(position);
        }
        viewCommands.afterApply(scrollSelectedCountriesToPositionCommand);
    }

    @Override
    public void showSelectionHint() {
        // Queued as the one-shot ClearInputCommand, so the hint is shown once per call rather than
        // on every re-attach.
        ClearInputCommand clearInputCommand = new ClearInputCommand();
        viewCommands.beforeApply(clearInputCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showSelectionHint();
        }
        viewCommands.afterApply(clearInputCommand);
    }

    @Override
    public void showCountryDeselected(CountryUiModel country) {
        InvalidateCountryViewHolderCommand invalidateCountryViewHolderCommand = new InvalidateCountryViewHolderCommand(country);
        viewCommands.beforeApply(invalidateCountryViewHolderCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showCountryDeselected(country);
        }
        viewCommands.afterApply(invalidateCountryViewHolderCommand);
    }

    @Override
    public void showError(String title, String errorMessage, boolean isCancelable, int errorCode) {
        // Shares the tag error_tag with ShowErrorMessageCommand under AddToEndSingleTagStrategy,
        // so queuing an error removes a queued showCountryList and the reverse.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(title, errorMessage, isCancelable, errorCode);
        viewCommands.beforeApply(showErrorCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showError(title, errorMessage, isCancelable, errorCode);
        }
        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showCountryList() {
        // Example: showError(...) followed by showCountryList() leaves only this command under
        // error_tag, so a view attaching afterwards gets the list and no error dialog.
        ShowErrorMessageCommand showErrorMessageCommand = new ShowErrorMessageCommand();
        viewCommands.beforeApply(showErrorMessageCommand);
        if (hasNotView()) return;
        for (ChooseCountryView view : views) {
            view.showCountryList();
        }
        viewCommands.afterApply(showErrorMessageCommand);
    }

    public class ShowErrorMessageCommand extends ViewCommand {
        ShowErrorMessageCommand() {
            // AddToEndSingleTagStrategy removes queued commands by tag rather than by class, which
            // is what lets this command and ShowErrorCommand displace each other.
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showCountryList();
        }
    }

    public class ShowErrorCommand extends ViewCommand {

        /**
         * Kept as fields so apply() can replay showError with the same four arguments on a view
         * that attaches later.
         */
        public final String errorTitle;
        public final String errorMessage;
        public final boolean isCancelable;
        public final int errorCode;

        ShowErrorCommand(String errorTitle, String errorMessage, boolean isCancelable, int errorCode) {
            super("error_tag", AddToEndSingleTagStrategy.class);
            this.errorTitle = errorTitle;
            this.errorMessage = errorMessage;
            this.isCancelable = isCancelable;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showError(errorTitle,errorMessage,isCancelable,errorCode);
        }
    }

    public class InvalidateCountryViewHolderCommand extends ViewCommand {

        public final CountryUiModel country;


        InvalidateCountryViewHolderCommand(CountryUiModel country) {
            // OneExecutionStateStrategy queues the command and removes it once it has been applied
            // to an attached view, so an applied deselection is not replayed on a later attach.
            super("invalidateCountryViewHolder", OneExecutionStateStrategy.class);
            this.country = country;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showCountryDeselected(country);
        }
    }

    public class ClearInputCommand extends ViewCommand {
        ClearInputCommand() {
            super("clearInput", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showSelectionHint();
        }
    }

    public class ScrollSelectedCountriesToPositionCommand extends ViewCommand {

        /**
         * The position is held until the command runs, which may be on a later attach if no view
         * was present at the call.
         */
        public final int position;


        ScrollSelectedCountriesToPositionCommand(int position) {
            super("scrollSelectedCountriesToPosition", OneExecutionStateStrategy.class);
            this.position = position;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).scrollToPosition(position);
        }
    }

    public class HideProgressCommand extends ViewCommand {
        HideProgressCommand() {
            super("hideProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showEmptyState();
        }
    }

    public class ShowProgressCommand extends ViewCommand {
        ShowProgressCommand() {
            super("showProgress", SingleStateStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showLoadingIndicator();
        }
    }

    public class ShowKeyboardCommand extends ViewCommand {

        public final boolean visible;


        ShowKeyboardCommand(boolean visible) {
            // AddToEndSingleStrategy matches by class, so this replaces only earlier
            // ShowKeyboardCommand instances and leaves the country lists queued.
            super("showKeyboard", AddToEndSingleStrategy.class);
            this.visible = visible;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).setLoading(visible);
        }
    }

    public class UpdateSelectedCountriesCommand extends ViewCommand {

        /**
         * The list reference is stored as passed, so apply() replays whatever that list holds at
         * replay time.
         */
        public final List<CountryUiModel> countries;


        UpdateSelectedCountriesCommand(List<CountryUiModel> countries) {
            super("updateSelectedCountries", AddToEndSingleStrategy.class);
            this.countries = countries;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showSelectedCountries(countries);
        }
    }

    public class ShowCountriesCommand extends ViewCommand {

        /**
         * Stored by reference like the selected list; a newer showCountries call replaces this
         * queued command and its list.
         */
        public final List<? extends a_2> countries;


        ShowCountriesCommand(List<? extends a_2> countries) {
            super("showCountries", AddToEndSingleStrategy.class);
            this.countries = countries;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((ChooseCountryView) mvpView).showCountries(countries);
        }
    }
}
