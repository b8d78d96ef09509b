/*
 * Supplies an IntercomPushClient from IntercomModule.provideIntercomPushClient, which takes no
 * inputs, so the module is the only state this factory holds.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.intercom.android.sdk.push.IntercomPushClient;

public final class IntercomPushClientFactory implements Factory<IntercomPushClient> {
  private final IntercomModule module;

  public IntercomPushClientFactory(IntercomModule module) {
    this.module = module;
  }

  @Override
  public IntercomPushClient get() {
    return proxyProvideIntercomPushClient(module);
  }

  public static IntercomPushClientFactory create(IntercomModule module) {
    return new IntercomPushClientFactory(module);
  }

  public static IntercomPushClient proxyProvideIntercomPushClient(IntercomModule instance) {
    // A null from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideIntercomPushClient());
  }
}
