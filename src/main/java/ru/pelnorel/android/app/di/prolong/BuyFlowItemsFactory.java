/*
 * Supplies the list of StepModel items by calling ProlongStepsFactory.buildSteps with a boolean
 * read from a Provider on every get().
 */
package ru.pelnorel.android.app.di.prolong;

import java.util.List;

import javax.inject.Provider;

import ru.pelnorel.android.app.presentation.buyflow.StepModel;

public final class BuyFlowItemsFactory implements dagger.internal.Factory {
    private ProlongStepsFactory stepsFactory;
    private Provider<Boolean> flag;

    public BuyFlowItemsFactory(ProlongStepsFactory stepsFactory, Provider<Boolean> flag) {
        this.stepsFactory = stepsFactory;
        this.flag = flag;
    }

    @Override
    public List<StepModel> get() {
        // flag.get() is unboxed into the primitive boolean parameter, so a provider that returns a
        // null Boolean throws NullPointerException here.
        return provideFor(stepsFactory, flag.get());
    }

    public static List<StepModel> provideFor(ProlongStepsFactory stepsFactory, boolean prolong) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(stepsFactory.buildSteps(prolong));
    }
}
