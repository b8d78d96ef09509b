/*
 * Supplies the List<StepModel> built by BuyFlowModule.provideSteps. The list is returned as the
 * module gives it and only a null list is rejected, so an empty list passes through.
 */
package ru.pelnorel.android.app.di.buyflow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import ru.pelnorel.android.app.presentation.buyflow.StepModel;

public final class ListFactory implements Factory<List<StepModel>> {
  private final BuyFlowModule module;

  public ListFactory(BuyFlowModule module) {
    this.module = module;
  }

  @Override
  public List<StepModel> get() {
    return proxyProvideList(module);
  }

  public static ListFactory create(BuyFlowModule module) {
    return new ListFactory(module);
  }

  public static List<StepModel> proxyProvideList(BuyFlowModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSteps());
  }
}
