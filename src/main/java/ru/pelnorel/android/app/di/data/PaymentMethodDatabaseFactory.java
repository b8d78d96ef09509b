/*
 * Supplies PaymentMethodDatabase from DatabaseModule, with a Context as its only input. get()
 * pulls the Context, calls providePaymentMethodDatabase, and passes the result through Dagger's
 * non-null check. The module must therefore never return null for this binding.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase;

/**
 * Same structure as the other DatabaseModule factories in this package; only the module method and
 * the served type differ.
 */
public final class PaymentMethodDatabaseFactory implements Factory<PaymentMethodDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public PaymentMethodDatabaseFactory(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentMethodDatabase get() {
    return proxyProvidePaymentMethodDatabase(module, contextProvider.get());
  }

  public static PaymentMethodDatabaseFactory create(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    return new PaymentMethodDatabaseFactory(module, contextProvider);
  }

  public static PaymentMethodDatabase proxyProvidePaymentMethodDatabase(
      DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePaymentMethodDatabase(context));
  }
}
