/*
 * Records each ProlongCalendarView call as a Moxy command, forwards it to every attached view, and
 * keeps it in the shared viewCommands queue so that a view that attaches later, or attaches again,
 * is brought to the same state by replay. Every public method follows one order: build the command
 * with its arguments, pass it to viewCommands.beforeApply, stop if no view is attached, call the
 * view method on each attached view, then call viewCommands.afterApply. The strategy given to each
 * command constructor decides what the queue keeps. Most calls keep only their latest instance,
 * and setPrice and showPriceTag share one tag so that either replaces the other. The two message
 * calls, policy, promo details, payment setup and card authentication are delivered once and then
 * dropped.
 */
package ru.pelnorel.android.app.presentation.prolong;

import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.PaymentInfo;
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel;
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel;

/**
 * Moxy view state for ProlongCalendarView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class ProlongCalendarView$$State extends MvpViewState<ProlongCalendarView> implements ProlongCalendarView {
    @Override
    public void setPersonalData(List<SummaryModel> data) {
        SetPersonalDataCommand command = new SetPersonalDataCommand(data);
        // Queuing comes first so the command is kept even when no view is attached, and the
        // strategy drops the previous SetPersonalDataCommand at this point, not after delivery.
        viewCommands.beforeApply(command);

        // When no view is attached the method returns here and skips afterApply, which leaves
        // one-shot commands queued until a view attaches.
        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPersonalData(data);
        }

        // afterApply follows delivery to every attached view, and for the one-shot commands in
        // this class this is where they leave the queue.
        viewCommands.afterApply(command);
    }

    public class SetPersonalDataCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * The list reference is stored as passed, not copied, so changes made to that list after
         * the call appear when the command is replayed.
         */
        public final List<SummaryModel> data;

        SetPersonalDataCommand(List<SummaryModel> data) {
            // Only the latest SetPersonalDataCommand stays queued, so a reattached view gets the
            // last list and not each earlier one.
            super("setPersonalData", AddToEndSingleStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPersonalData(data);
        }
    }

    @Override
    public void setTitle(String text) {
        SetTitleCommand command = new SetTitleCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setTitle(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetTitleCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetTitleCommand(String text) {
            // A view attaching later sees only the last title that was set, because a newer
            // SetTitleCommand removes the older one from the queue.
            super("setTitle", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setTitle(text);
        }
    }

    @Override
    public void setPeriodText(String text, boolean animate) {
        SetPeriodTextCommand command = new SetPeriodTextCommand(text, animate);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPeriodText(text, animate);
        }

        viewCommands.afterApply(command);
    }

    public class SetPeriodTextCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;
        public final boolean animate;

        SetPeriodTextCommand(String text, boolean animate) {
            // Replay passes animate unchanged, so a restored view receives the same flag as on the
            // last original call, together with its text.
            super("setPeriodText", AddToEndSingleStrategy.class);
            this.text = text;
            this.animate = animate;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPeriodText(text, animate);
        }
    }

    @Override
    public void setInfoText(String text) {
        SetInfoTextCommand command = new SetInfoTextCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setInfoText(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetInfoTextCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetInfoTextCommand(String text) {
            // Info, error, start and end texts are separate command kinds, so each keeps its own
            // latest value in the queue, and changing one never removes another.
            super("setInfoText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setInfoText(text);
        }
    }

    @Override
    public void setDayState(int index, boolean selected) {
        SetDayStateCommand command = new SetDayStateCommand(index, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setDayState(index, selected);
        }

        viewCommands.afterApply(command);
    }

    public class SetDayStateCommand extends ViewCommand<ProlongCalendarView> {
        public final int index;
        public final boolean selected;

        SetDayStateCommand(int index, boolean selected) {
            // Only one SetDayStateCommand is kept whatever its index. After setDayState(2, true)
            // and then setDayState(5, true) the queue holds just (5, true), so replay does not
            // restore day 2.
            super("setDayState", AddToEndSingleStrategy.class);
            this.index = index;
            this.selected = selected;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setDayState(index, selected);
        }
    }

    @Override
    public void setErrorText(String text) {
        SetErrorTextCommand command = new SetErrorTextCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setErrorText(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetErrorTextCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetErrorTextCommand(String text) {
            // An error text queued here stays beside the latest showDates command, and replay
            // delivers them in the order of their latest calls.
            super("setErrorText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setErrorText(text);
        }
    }

    @Override
    public void setPrice(float price, String text) {
        SetPriceCommand command = new SetPriceCommand(price, text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPrice(price, text);
        }

        viewCommands.afterApply(command);
    }

    public class SetPriceCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Price and text are stored together, so a new setPrice replaces both at once and never
         * leaves a stale text beside a new price.
         */
        public final float price;
        public final String text;

        SetPriceCommand(float price, String text) {
            // This tag is shared with ShowPriceTagCommand, and the tag strategy removes any queued
            // command with an equal tag. After setPrice(10f, text) and then showPriceTag(), replay
            // calls only showPriceTag and the price is not sent again.
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.price = price;
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPrice(price, text);
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        SetNextEnabledCommand command = new SetNextEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setNextEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetNextEnabledCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean enabled;

        SetNextEnabledCommand(boolean enabled) {
            // The next, end, submit and action enabled flags are separate command kinds, so
            // changing one leaves the other flags' last values queued.
            super("setNextEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setNextEnabled(enabled);
        }
    }

    @Override
    public void setStartText(String text) {
        SetStartTextCommand command = new SetStartTextCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setStartText(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetStartTextCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetStartTextCommand(String text) {
            // A repeated setStartText moves to the end of the queue, which changes where it falls
            // relative to clearDates on replay.
            super("setStartText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setStartText(text);
        }
    }

    @Override
    public void setEndText(String text) {
        SetEndTextCommand command = new SetEndTextCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setEndText(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetEndTextCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetEndTextCommand(String text) {
            // Like the start text, only the latest end text is kept, and it is ordered against
            // clearDates by call time.
            super("setEndText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setEndText(text);
        }
    }

    @Override
    public void setEndEnabled(boolean enabled) {
        SetEndEnabledCommand command = new SetEndEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setEndEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetEndEnabledCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean enabled;

        SetEndEnabledCommand(boolean enabled) {
            super("setEndEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setEndEnabled(enabled);
        }
    }

    @Override
    public void clearDates() {
        ClearDatesCommand command = new ClearDatesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.clearDates();
        }

        viewCommands.afterApply(command);
    }

    public class ClearDatesCommand extends ViewCommand<ProlongCalendarView> {

        ClearDatesCommand() {
            // clearDates does not remove the queued text commands. After setStartText("a") and
            // clearDates() the queue is [start a, clear], and replay ends cleared. A later
            // setStartText("b") gives [clear, start b].
            super("clearDates", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.clearDates();
        }
    }

    @Override
    public void setRangeMode(boolean startMode) {
        SetRangeModeCommand command = new SetRangeModeCommand(startMode);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setRangeMode(startMode);
        }

        viewCommands.afterApply(command);
    }

    public class SetRangeModeCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean startMode;

        SetRangeModeCommand(boolean startMode) {
            super("setRangeMode", AddToEndSingleStrategy.class);
            // The last range mode is replayed, and it is placed in the queue by call order, apart
            // from the date texts.
            this.startMode = startMode;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setRangeMode(startMode);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setProgressVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    public class SetProgressVisibleCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            // setProgressVisible and hideProgress are different command kinds, so both stay
            // queued. After setProgressVisible(true) and then hideProgress() the queue replays
            // show and then hide, and another setProgressVisible(true) moves the show to the end.
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setProgressVisible(visible);
        }
    }

    @Override
    public void setSelectedIndex(int index, boolean smooth) {
        SetSelectedIndexCommand command = new SetSelectedIndexCommand(index, smooth);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setSelectedIndex(index, smooth);
        }

        viewCommands.afterApply(command);
    }

    public class SetSelectedIndexCommand extends ViewCommand<ProlongCalendarView> {
        public final int index;
        public final boolean smooth;

        SetSelectedIndexCommand(int index, boolean smooth) {
            // Both the index and the smooth flag are replayed as they were last passed, and only
            // one selection command stays queued.
            super("setSelectedIndex", AddToEndSingleStrategy.class);
            this.index = index;
            this.smooth = smooth;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setSelectedIndex(index, smooth);
        }
    }

    @Override
    public void showDates(String errorText, boolean success) {
        ShowDatesCommand command = new ShowDatesCommand(errorText, success);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showDates(errorText, success);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDatesCommand extends ViewCommand<ProlongCalendarView> {
        public final String errorText;
        public final boolean success;

        ShowDatesCommand(String errorText, boolean success) {
            // The error text and the success flag travel together, so replay restores the pair
            // from the same call.
            super("showDates", AddToEndSingleStrategy.class);
            this.errorText = errorText;
            this.success = success;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showDates(errorText, success);
        }
    }

    @Override
    public void setDays(List<StepNameModel> days) {
        SetDaysCommand command = new SetDaysCommand(days);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setDays(days);
        }

        viewCommands.afterApply(command);
    }

    public class SetDaysCommand extends ViewCommand<ProlongCalendarView> {
        public final List<StepNameModel> days;

        SetDaysCommand(List<StepNameModel> days) {
            // setDays and setCalendarDays use separate command kinds, and each keeps its own
            // latest list reference in the queue.
            super("setDays", AddToEndSingleStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setDays(days);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<ProlongCalendarView> {

        HideProgressCommand() {
            // This command is kept queued like the show commands, so its position relative to
            // setProgressVisible decides the replayed progress state.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void showMessage(String text, String buttonText, int seconds) {
        ShowMessageCommand command = new ShowMessageCommand(text, buttonText, seconds);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showMessage(text, buttonText, seconds);
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;
        public final String buttonText;
        public final int seconds;

        ShowMessageCommand(String text, String buttonText, int seconds) {
            // The message is delivered once, either now to the attached views or to the first view
            // that attaches. It then leaves the queue, so reattaching does not show it again.
            super("showMessage", OneExecutionStateStrategy.class);
            this.text = text;
            this.buttonText = buttonText;
            this.seconds = seconds;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showMessage(text, buttonText, seconds);
        }
    }

    @Override
    public void showTimedMessage(String text, String buttonText, long seconds) {
        ShowTimedMessageCommand command = new ShowTimedMessageCommand(text, buttonText, seconds);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showTimedMessage(text, buttonText, seconds);
        }

        viewCommands.afterApply(command);
    }

    public class ShowTimedMessageCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;
        public final String buttonText;
        public final long seconds;

        ShowTimedMessageCommand(String text, String buttonText, long seconds) {
            // seconds is fixed when the call is made. If no view is attached, the first view to
            // attach receives the same value however much time has passed, and then the command is
            // dropped.
            super("showTimedMessage", OneExecutionStateStrategy.class);
            this.text = text;
            this.buttonText = buttonText;
            this.seconds = seconds;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showTimedMessage(text, buttonText, seconds);
        }
    }

    @Override
    public void showPolicy(PaymentInfo paymentInfo) {
        ShowPolicyCommand command = new ShowPolicyCommand(paymentInfo);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showPolicy(paymentInfo);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPolicyCommand extends ViewCommand<ProlongCalendarView> {
        public final PaymentInfo paymentInfo;

        ShowPolicyCommand(PaymentInfo paymentInfo) {
            // The policy is shown once with the PaymentInfo given to this call and is not replayed
            // on a later reattach.
            super("showPolicy", OneExecutionStateStrategy.class);
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showPolicy(paymentInfo);
        }
    }

    @Override
    public void showPriceTag() {
        ShowPriceTagCommand command = new ShowPriceTagCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showPriceTag();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPriceTagCommand extends ViewCommand<ProlongCalendarView> {

        ShowPriceTagCommand() {
            // This command shares the set_price_tag tag with SetPriceCommand, so whichever of the
            // two is called last is the only one left in the queue.
            super("set_price_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showPriceTag();
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        SetSubmitEnabledCommand command = new SetSubmitEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setSubmitEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetSubmitEnabledCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean enabled;

        SetSubmitEnabledCommand(boolean enabled) {
            // The submit flag is independent of setPaymentButton, and each keeps its own latest
            // value.
            super("setSubmitEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setSubmitEnabled(enabled);
        }
    }

    @Override
    public void setActionEnabled(boolean enabled, String text) {
        SetActionEnabledCommand command = new SetActionEnabledCommand(enabled, text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setActionEnabled(enabled, text);
        }

        viewCommands.afterApply(command);
    }

    public class SetActionEnabledCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean enabled;
        public final String text;

        SetActionEnabledCommand(boolean enabled, String text) {
            // The enabled flag and the text come from the same call and are replaced together by
            // the next setActionEnabled.
            super("setActionEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setActionEnabled(enabled, text);
        }
    }

    @Override
    public void setCalendarDays(List<StepNameModel> days) {
        SetCalendarDaysCommand command = new SetCalendarDaysCommand(days);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setCalendarDays(days);
        }

        viewCommands.afterApply(command);
    }

    public class SetCalendarDaysCommand extends ViewCommand<ProlongCalendarView> {
        public final List<StepNameModel> days;

        SetCalendarDaysCommand(List<StepNameModel> days) {
            // This list is kept apart from setDays and showSteps, even though they all take
            // StepNameModel lists.
            super("setCalendarDays", AddToEndSingleStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setCalendarDays(days);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setLoading(loading);
        }

        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            // This SetLoadingCommand is nested in this class, separate from any command of the
            // same name in other view states, and only the latest loading flag is kept.
            super("setLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setLoading(loading);
        }
    }

    @Override
    public void setPriceRange(float min, String text, float max) {
        SetPriceRangeCommand command = new SetPriceRangeCommand(min, text, max);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPriceRange(min, text, max);
        }

        viewCommands.afterApply(command);
    }

    public class SetPriceRangeCommand extends ViewCommand<ProlongCalendarView> {
        public final float min;
        public final String text;
        public final float max;

        SetPriceRangeCommand(float min, String text, float max) {
            // This command has its own default key and is not in the set_price_tag group, so
            // setPrice and showPriceTag never remove it.
            super("setPriceRange", AddToEndSingleStrategy.class);
            this.min = min;
            this.text = text;
            this.max = max;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPriceRange(min, text, max);
        }
    }

    @Override
    public void showSteps(List<StepNameModel> steps) {
        ShowStepsCommand command = new ShowStepsCommand(steps);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showSteps(steps);
        }

        viewCommands.afterApply(command);
    }

    public class ShowStepsCommand extends ViewCommand<ProlongCalendarView> {
        public final List<StepNameModel> steps;

        ShowStepsCommand(List<StepNameModel> steps) {
            // The steps list is stored by reference, so changes made to it after the call appear
            // when the command is replayed.
            super("showSteps", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showSteps(steps);
        }
    }

    @Override
    public void notifyStepChanged(int position) {
        NotifyStepChangedCommand command = new NotifyStepChangedCommand(position);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.notifyStepChanged(position);
        }

        viewCommands.afterApply(command);
    }

    public class NotifyStepChangedCommand extends ViewCommand<ProlongCalendarView> {
        public final int position;

        NotifyStepChangedCommand(int position) {
            // Only the last position is kept. After notifyStepChanged(1) and then
            // notifyStepChanged(3), replay delivers just position 3.
            super("notifyStepChanged", AddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.notifyStepChanged(position);
        }
    }

    @Override
    public void notifyStepsChanged() {
        NotifyStepsChangedCommand command = new NotifyStepsChangedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.notifyStepsChanged();
        }

        viewCommands.afterApply(command);
    }

    public class NotifyStepsChangedCommand extends ViewCommand<ProlongCalendarView> {

        NotifyStepsChangedCommand() {
            // This command is kept apart from NotifyStepChangedCommand, so both can be replayed,
            // ordered by their latest calls.
            super("notifyStepsChanged", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.notifyStepsChanged();
        }
    }

    @Override
    public void showSummary(List<SummaryModel> items) {
        ShowSummaryCommand command = new ShowSummaryCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showSummary(items);
        }

        viewCommands.afterApply(command);
    }

    public class ShowSummaryCommand extends ViewCommand<ProlongCalendarView> {
        public final List<SummaryModel> items;

        ShowSummaryCommand(List<SummaryModel> items) {
            // The summary list is a separate command kind from setPersonalData, although both
            // carry SummaryModel lists.
            super("showSummary", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showSummary(items);
        }
    }

    @Override
    public void setTravellers(String text) {
        SetTravellersCommand command = new SetTravellersCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setTravellers(text);
        }

        viewCommands.afterApply(command);
    }

    public class SetTravellersCommand extends ViewCommand<ProlongCalendarView> {
        public final String text;

        SetTravellersCommand(String text) {
            // Only the latest travellers text is replayed.
            super("setTravellers", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setTravellers(text);
        }
    }

    @Override
    public void showCountryImage(String url) {
        ShowCountryImageCommand command = new ShowCountryImageCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showCountryImage(url);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCountryImageCommand extends ViewCommand<ProlongCalendarView> {
        public final String url;

        ShowCountryImageCommand(String url) {
            // The url string is replayed as passed, and a newer image call replaces it in the
            // queue.
            super("showCountryImage", AddToEndSingleStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showCountryImage(url);
        }
    }

    @Override
    public void showPromoCode(boolean visible, String description) {
        ShowPromoCodeCommand command = new ShowPromoCodeCommand(visible, description);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showPromoCode(visible, description);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPromoCodeCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;
        public final String description;

        ShowPromoCodeCommand(boolean visible, String description) {
            // Visibility and description come from one call and are replaced together by the next
            // showPromoCode.
            super("showPromoCode", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.description = description;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showPromoCode(visible, description);
        }
    }

    @Override
    public void showPromoCodeDetails(String promo, String discount, long validUntil) {
        ShowPromoCodeDetailsCommand command = new ShowPromoCodeDetailsCommand(promo, discount, validUntil);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showPromoCodeDetails(promo, discount, validUntil);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPromoCodeDetailsCommand extends ViewCommand<ProlongCalendarView> {
        public final String promo;
        public final String discount;
        public final long validUntil;

        ShowPromoCodeDetailsCommand(String promo, String discount, long validUntil) {
            // The details are delivered once, and validUntil is passed unchanged even when
            // delivery waits for a view to attach.
            super("showPromoCodeDetails", OneExecutionStateStrategy.class);
            this.promo = promo;
            this.discount = discount;
            this.validUntil = validUntil;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showPromoCodeDetails(promo, discount, validUntil);
        }
    }

    @Override
    public void setPaymentButton(boolean visible, boolean enabled) {
        SetPaymentButtonCommand command = new SetPaymentButtonCommand(visible, enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPaymentButton(visible, enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetPaymentButtonCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;
        public final boolean enabled;

        SetPaymentButtonCommand(boolean visible, boolean enabled) {
            // The visible and enabled flags are replaced together, so replay restores the button
            // from the single latest call.
            super("setPaymentButton", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPaymentButton(visible, enabled);
        }
    }

    @Override
    public void setPayProgress(boolean visible) {
        SetPayProgressCommand command = new SetPayProgressCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setPayProgress(visible);
        }

        viewCommands.afterApply(command);
    }

    public class SetPayProgressCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        SetPayProgressCommand(boolean visible) {
            // Pay progress, setProgressVisible and setLoading are three separate command kinds,
            // and each keeps its own last flag.
            super("setPayProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setPayProgress(visible);
        }
    }

    @Override
    public void setupGooglePay(String config) {
        SetupGooglePayCommand command = new SetupGooglePayCommand(config);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.setupGooglePay(config);
        }

        viewCommands.afterApply(command);
    }

    public class SetupGooglePayCommand extends ViewCommand<ProlongCalendarView> {
        public final String config;

        SetupGooglePayCommand(String config) {
            // The config string is delivered once and then leaves the queue, so a view that
            // reattaches does not receive setupGooglePay again.
            super("setupGooglePay", OneExecutionStateStrategy.class);
            this.config = config;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.setupGooglePay(config);
        }
    }

    @Override
    public void showCardAuthentication(PaymentInfo paymentInfo) {
        ShowCardAuthenticationCommand command = new ShowCardAuthenticationCommand(paymentInfo);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ProlongCalendarView view : views) {
            view.showCardAuthentication(paymentInfo);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCardAuthenticationCommand extends ViewCommand<ProlongCalendarView> {
        public final PaymentInfo paymentInfo;

        ShowCardAuthenticationCommand(PaymentInfo paymentInfo) {
            // Card authentication runs once with this PaymentInfo. If no view is attached, it
            // waits for the first view that attaches and is then dropped.
            super("showCardAuthentication", OneExecutionStateStrategy.class);
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void apply(ProlongCalendarView mvpView) {
            mvpView.showCardAuthentication(paymentInfo);
        }
    }
}
