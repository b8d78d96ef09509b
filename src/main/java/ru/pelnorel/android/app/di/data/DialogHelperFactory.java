/*
 * Supplies TokenProvider from NotificationModule.provideNotificationHelper, feeding it a Context
 * resolved through contextProvider on each get(). What it serves is the TokenProvider type in its
 * Factory declaration. A null result from the module raises NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.ui.push.TokenProvider;

public final class DialogHelperFactory implements Factory<TokenProvider> {
  private final NotificationModule module;

  private final Provider<Context> contextProvider;

  public DialogHelperFactory(
      NotificationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenProvider get() {
    return proxyProvideDialogHelper(module, contextProvider.get());
  }

  public static DialogHelperFactory create(
      NotificationModule module,
      Provider<Context> contextProvider) {
    return new DialogHelperFactory(module, contextProvider);
  }

  /**
   * Static form for callers that already hold a Context.
   */
  public static TokenProvider proxyProvideDialogHelper(
      NotificationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideNotificationHelper(context));
  }
}
