/*
 * Dagger factory for DateRangeFormatter: one shared factory instance builds a new formatter, with
 * no arguments, on each get().
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata;

import dagger.internal.Factory;

public final class PersonalDataPresenterFactory implements Factory<DateRangeFormatter> {
  @Override
  public DateRangeFormatter get() {
    return createPresenter();
  }

  public DateRangeFormatter createPresenter() {
    return newPresenter();
  }

  public static PersonalDataPresenterFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DateRangeFormatter newPresenter() {
    return new DateRangeFormatter();
  }

  /**
   * The JVM initializes this holder class on the first getInstance() call, so the single factory
   * is created then and not when the outer class loads.
   */
  private static final class InstanceHolder {
    private static final PersonalDataPresenterFactory INSTANCE = new PersonalDataPresenterFactory();
  }
}
