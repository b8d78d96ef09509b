/*
 * Supplies CalendarModel from DateStateModule.getDateState with no other inputs. Each get() calls
 * the module again, and a null return raises NullPointerException rather than reaching the
 * injected site.
 */
package ru.pelnorel.android.app.di.buyflow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.presentation.buyflow.date.CalendarModel;

public final class DateScreenFactory implements Factory<CalendarModel> {
  private final DateStateModule module;

  public DateScreenFactory(DateStateModule module) {
    this.module = module;
  }

  @Override
  public CalendarModel get() {
    return proxyProvideDateScreen(module);
  }

  public static DateScreenFactory create(DateStateModule module) {
    return new DateScreenFactory(module);
  }

  /**
   * Shared by get() and by callers that hold the module directly.
   */
  public static CalendarModel proxyProvideDateScreen(DateStateModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.getDateState());
  }
}
