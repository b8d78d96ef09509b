/*
 * Supplies IntercomChatManager objects through Dagger's Factory interface. It wires auth, user,
 * policy and locale sources together with the Intercom push client, an Android Context, a
 * PhoneNumberUtil and a TokenProvider. The constructor stores eight providers. get() calls each of
 * them once and passes the results to the instance-level static create, which calls the
 * IntercomChatManager constructor. The provider-level static create only wraps this factory's
 * constructor. No manager is cached, so each get() returns a new IntercomChatManager.
 */
package ru.pelnorel.android.app.domain.intercom;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.internal.Factory;

import io.intercom.android.sdk.push.IntercomPushClient;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.AuthRepository;
import ru.pelnorel.android.app.data.repository.LocaleRepository;
import ru.pelnorel.android.app.domain.UserInteractor;
import ru.pelnorel.android.app.domain.order.PolicyInteractor;
import ru.pelnorel.android.app.ui.push.TokenProvider;

public final class SupportFactory implements Factory<IntercomChatManager> {
  private final Provider<AuthRepository> authRepository;

  private final Provider<UserInteractor> userInteractor;

  private final Provider<PolicyInteractor> policyInteractor;

  private final Provider<IntercomPushClient> intercomPushClient;

  private final Provider<LocaleRepository> localeRepository;

  /**
   * Whichever Context this provider returns, whether an activity or the application, is handed to
   * the manager as-is; this factory neither narrows nor checks it.
   */
  private final Provider<Context> context;

  /**
   * PhoneNumberUtil is taken from the phonenumbers package and passed to the manager unchanged.
   */
  private final Provider<PhoneNumberUtil> phoneUtil;

  /**
   * This is a javax.inject Provider that wraps the app's own TokenProvider type, so get() unwraps
   * one level and passes the TokenProvider object itself to the manager.
   */
  private final Provider<TokenProvider> tokenProvider;

  public SupportFactory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<PolicyInteractor> policyInteractorProvider,
      Provider<IntercomPushClient> intercomPushClientProvider,
      Provider<LocaleRepository> localeRepositoryProvider, Provider<Context> contextProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider, Provider<TokenProvider> tokenProviderProvider) {
    this.authRepository = authRepositoryProvider;
    this.userInteractor = userInteractorProvider;
    this.policyInteractor = policyInteractorProvider;
    this.intercomPushClient = intercomPushClientProvider;
    this.localeRepository = localeRepositoryProvider;
    this.context = contextProvider;
    this.phoneUtil = phoneUtilProvider;
    this.tokenProvider = tokenProviderProvider;
  }

  @Override
  public IntercomChatManager get() {
    // The eight providers are called once each, left to right, and a failure in any of them stops
    // construction before IntercomChatManager is created.
    return create(authRepository.get(), userInteractor.get(), policyInteractor.get(), intercomPushClient.get(), localeRepository.get(), context.get(), phoneUtil.get(), tokenProvider.get());
  }

  public static SupportFactory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<PolicyInteractor> policyInteractorProvider,
      Provider<IntercomPushClient> intercomPushClientProvider,
      Provider<LocaleRepository> localeRepositoryProvider, Provider<Context> contextProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider, Provider<TokenProvider> tokenProviderProvider) {
    return new SupportFactory(authRepositoryProvider, userInteractorProvider, policyInteractorProvider, intercomPushClientProvider, localeRepositoryProvider, contextProvider, phoneUtilProvider, tokenProviderProvider);
  }

  /**
   * Builds the manager from ready instances without providers; the arguments reach the
   * IntercomChatManager constructor by position, and because their types all differ, a reordered
   * constructor fails to compile.
   */
  public static IntercomChatManager create(AuthRepository authRepository,
      UserInteractor userInteractor, PolicyInteractor policyInteractor,
      IntercomPushClient intercomPushClient, LocaleRepository localeRepository, Context context,
      PhoneNumberUtil phoneUtil, TokenProvider tokenProvider) {
    return new IntercomChatManager(authRepository, userInteractor, policyInteractor, intercomPushClient, localeRepository, context, phoneUtil, tokenProvider);
  }
}
